/*
 * Builds the app's navigation graph by registering one composable destination per Screen route,
 * and wires screen callbacks to the shared NavHostController. AppNavigationGraph is a function
 * object, so AppNavigationHost can pass an instance directly as the NavHost builder. Only the
 * dashboard, settings and activation screens receive callbacks that navigate; every other
 * destination is a leaf with no outgoing navigation.
 */
package com.restaurant.whatsappai.ui.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.restaurant.whatsappai.ui.screens.ActivationScreen
import com.restaurant.whatsappai.ui.screens.AwayMessageScreen
import com.restaurant.whatsappai.ui.screens.CalendarScreen
import com.restaurant.whatsappai.ui.screens.DashboardScreen
import com.restaurant.whatsappai.ui.screens.DealsScreen
import com.restaurant.whatsappai.ui.screens.ExcludedContactsScreen
import com.restaurant.whatsappai.ui.screens.InventoryScreen
import com.restaurant.whatsappai.ui.screens.OrdersScreen
import com.restaurant.whatsappai.ui.screens.PermissionsScreen
import com.restaurant.whatsappai.ui.screens.SettingsScreen

/**
 * Implementing Function1<NavGraphBuilder, Unit> lets an instance stand in for the builder lambda,
 * and the stored controller is captured by every navigation callback below.
 */
internal class AppNavigationGraph(
    private val navController: NavHostController
) : Function1<NavGraphBuilder, Unit> {
    /**
     * Registers every destination on the given builder, each route once.
     */
    override fun invoke(graph: NavGraphBuilder) {
        graph.composable(
            route = Screen.Dashboard.route
        ) {
            // Both callbacks push a new entry on top, so Back returns to the dashboard.
            DashboardScreen(
                onOpenPermissions = {
                    navController.navigate(route = Screen.Permissions.route)
                },
                onManagePlan = {
                    navController.navigate(route = Screen.Activation.route)
                }
            )
        }

        graph.composable(
            route = Screen.Inventory.route
        ) {
            InventoryScreen()
        }

        graph.composable(
            route = Screen.Deals.route
        ) {
            DealsScreen()
        }

        graph.composable(
            route = Screen.Calendar.route
        ) {
            CalendarScreen()
        }

        graph.composable(
            route = Screen.Orders.route
        ) {
            OrdersScreen()
        }

        graph.composable(
            route = Screen.ExcludedContacts.route
        ) {
            ExcludedContactsScreen()
        }

        graph.composable(
            route = Screen.AwayMessage.route
        ) {
            AwayMessageScreen()
        }

        graph.composable(
            route = Screen.Permissions.route
        ) {
            PermissionsScreen()
        }

        graph.composable(
            route = Screen.Settings.route
        ) {
            // Any route string passes straight to navigate, so it must match a route registered
            // here, or navigate throws.
            SettingsScreen(
                onNavigate = {
                    navController.navigate(route = it)
                },
                onBack = {
                    navController.popBackStack()
                }
            )
        }

        graph.composable(
            route = Screen.Activation.route
        ) {
            ActivationScreen(
                onActivated = {
                    navController.navigate(route = Screen.Dashboard.route) {
                        popUpTo(route = Screen.Activation.route) {
                            // Inclusive pops the Activation entry itself too; stack [Dashboard,
                            // Activation] becomes [Dashboard, Dashboard].
                            inclusive = true
                        }
                    }
                }
            )
        }
    }
}
