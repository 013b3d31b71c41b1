/*
 * Defines the fixed set of app destinations, each pairing a route string with a display title and
 * an optional icon. The companion lists nine of them for the main drawer, in their own order; the
 * two destinations without an icon are left out.
 */
package com.restaurant.whatsappai.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Dashboard as DashboardIcon
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.LocalOffer
import androidx.compose.material.icons.outlined.Message
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.Security
import androidx.compose.material.icons.outlined.Settings as SettingsIcon
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Each object supplies a distinct route; icon defaults to null, which only Activation and
 * SetupWizard keep.
 */
sealed class Screen(
    val route: String,
    val title: String,
    val icon: ImageVector? = null
) {
    /**
     * No icon, and not part of mainDrawerItems.
     */
    object Activation : Screen("activation", "Choose plan")
    object Dashboard : Screen("dashboard", "Dashboard", Icons.Outlined.DashboardIcon)
    object Permissions : Screen("permissions", "Permissions", Icons.Outlined.Security)
    object Settings : Screen("settings", "Settings", Icons.Outlined.SettingsIcon)
    object Orders : Screen("orders", "Orders", Icons.Outlined.Receipt)
    object Inventory : Screen("inventory", "Inventory", Icons.Outlined.Inventory2)
    /**
     * Route and title differ here: route calendar, title Business Hours.
     */
    object Calendar : Screen("calendar", "Business Hours", Icons.Outlined.CalendarMonth)
    object ExcludedContacts : Screen("excluded", "Excluded Contacts", Icons.Outlined.Block)
    object AwayMessage : Screen("away", "Away Message", Icons.Outlined.Message)
    object Deals : Screen("deals", "Deals", Icons.Outlined.LocalOffer)
    /**
     * Like Activation, it has no icon and no drawer entry.
     */
    object SetupWizard : Screen("setup_wizard", "Setup")

    companion object {
        /**
         * Builds a new list on each call; its order (Dashboard, Inventory, Deals, Calendar,
         * Orders…) differs from the declaration order above.
         */
        fun mainDrawerItems(): List<Screen> = listOf(
            Dashboard,
            Inventory,
            Deals,
            Calendar,
            Orders,
            ExcludedContacts,
            AwayMessage,
            Permissions,
            Settings
        )
    }
}
