/*
 * Places NavHost inside padding supplied by the caller, with the controller and start route fixed
 * when the object is built.
 */
package com.restaurant.whatsappai.ui.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

internal class AppNavigationHost(
    private val navController: NavHostController,
    private val startRoute: String
) {
    /**
     * Padding turns into a modifier on the host, so every destination sits within it; with
     * startRoute set to the Settings route, the app still opens on Dashboard.
     */
    @Composable
    operator fun invoke(
        padding: PaddingValues
    ) {
        // Only the orders screen can be chosen as start; anything else opens the dashboard.
        NavHost(
            navController = navController,
            startDestination = if (startRoute == Screen.Orders.route) Screen.Orders.route else Screen.Dashboard.route,
            modifier = Modifier.padding(padding),
            builder = AppNavigationGraph(navController)
        )
    }
}
