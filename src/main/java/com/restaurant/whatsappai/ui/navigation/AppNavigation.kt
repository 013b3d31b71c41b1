/*
 * Chooses which navigation graph the app shows from its licence and setup flags: the activation
 * screen, the setup wizard, or the main screens inside a modal drawer with a top app bar.
 * AppNavigation turns the two flags into a phase key, so moving to another phase discards the old
 * controller and back stack and builds AppNavigationContent afresh. In the main phase, the drawer,
 * the top bar and the screen host share one NavHostController, one DrawerState and one coroutine
 * scope. The route at the top of the back stack drives both the bar title and the highlighted
 * drawer entry.
 */
package com.restaurant.whatsappai.ui.navigation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.ui.screens.ActivationScreen
import com.restaurant.whatsappai.ui.screens.SetupWizardScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun AppNavigation(
    isLicensed: Boolean,
    isSetupComplete: Boolean,
    onSetupComplete: () -> Unit,
    startRoute: String? = null
) {
    // Re-create the entire navigation tree when the major state changes.
    key(if (!isLicensed) "activation" else if (!isSetupComplete) "setup" else "main") {
        // rememberNavController is called inside key, so each phase gets a new controller and the
        // previous phase's back stack does not carry over; for example, after setup completes,
        // Back has no wizard entry to return to.
        AppNavigationContent(
            isLicensed = isLicensed,
            isSetupComplete = isSetupComplete,
            onSetupComplete = onSetupComplete,
            controller = rememberNavController(),
            startRoute = startRoute
        )
    }
}

@Composable
private fun AppNavigationContent(
    isLicensed: Boolean,
    isSetupComplete: Boolean,
    onSetupComplete: () -> Unit,
    controller: NavHostController,
    startRoute: String? = null
) {
    // Phase 1: Not licensed → show activation screens
    if (!isLicensed) {
        NavHost(
            navController = controller,
            startDestination = Screen.Activation.route
        ) {
            composable(Screen.Activation.route) {
                ActivationScreen()
            }
        }
        // Returning here means the drawer and the main host below are never composed while the app
        // is unlicensed.
        return
    }

    // Phase 2: Licensed but setup not complete → show setup wizard
    if (!isSetupComplete) {
        NavHost(
            navController = controller,
            startDestination = Screen.SetupWizard.route
        ) {
            composable(Screen.SetupWizard.route) {
                SetupWizardScreen(onSetupComplete = onSetupComplete)
            }
        }
        // The callback goes straight to the wizard; once the caller passes isSetupComplete as
        // true, the key in AppNavigation changes and this branch is replaced.
        return
    }

    // Phase 3: Fully licensed & configured → show main app with drawer
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Reading the back stack as state makes this composable recompose on every navigation, which
    // keeps the title and the drawer selection in step; the route is null until the host has a
    // destination.
    val navBackStackEntry by controller.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    // Permissions has no case here, so on that screen, as for a null or any other route, the bar
    // shows the app name.
    val currentTitle = when (currentRoute) {
        Screen.Dashboard.route -> stringResource(R.string.nav_dashboard)
        Screen.Inventory.route -> stringResource(R.string.nav_inventory)
        Screen.Calendar.route -> stringResource(R.string.nav_calendar)
        Screen.Orders.route -> stringResource(R.string.nav_orders)
        Screen.ExcludedContacts.route -> stringResource(R.string.nav_excluded)
        Screen.AwayMessage.route -> stringResource(R.string.nav_away)
        Screen.Settings.route -> stringResource(R.string.nav_settings)
        else -> stringResource(R.string.app_name)
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                DrawerContent(currentRoute, scope, controller, drawerState)
            }
        }
    ) {
        Scaffold(
            topBar = {
                TopBarContent(currentTitle, scope, drawerState)
            },
            content = { padding ->
                ScaffoldBodyContent(controller, startRoute, padding)
            }
        )
    }
}

// ─── Helpers ───────────────────────────────────────────────────

@Composable
private fun drawerLabel(screen: Screen): String = when (screen.route) {
    // Matches on route strings rather than on the Screen object; a screen whose route matches no
    // case falls back to its own title.
    Screen.Dashboard.route -> stringResource(R.string.nav_dashboard)
    Screen.Inventory.route -> stringResource(R.string.nav_inventory)
    Screen.Calendar.route -> stringResource(R.string.nav_calendar)
    Screen.Orders.route -> stringResource(R.string.nav_orders)
    Screen.ExcludedContacts.route -> stringResource(R.string.nav_excluded)
    Screen.AwayMessage.route -> stringResource(R.string.nav_away)
    Screen.Permissions.route -> stringResource(R.string.nav_permissions)
    Screen.Settings.route -> stringResource(R.string.nav_settings)
    else -> screen.title
}

/** The drawer: the app name, then one entry per main screen; a tap closes the drawer and opens it. */
@Composable
private fun ColumnScope.DrawerContent(
    currentRoute: String?,
    scope: CoroutineScope,
    controller: NavHostController,
    drawerState: DrawerState,
) {
    Text(
        stringResource(R.string.app_name),
        style = MaterialTheme.typography.titleLarge,
        modifier = Modifier.padding(16.dp),
    )
    // Selection compares routes, so an entry is highlighted only when the top of the back stack
    // has exactly that route.
    Screen.mainDrawerItems().forEach { screen ->
        NavigationDrawerItem(
            label = { Text(drawerLabel(screen)) },
            icon = screen.icon?.let { icon -> { Icon(icon, contentDescription = null) } },
            selected = currentRoute == screen.route,
            onClick = {
                scope.launch { drawerState.close() }
                // One copy of each screen on the stack; Back from any of them leads to the start
                // screen.
                controller.navigate(screen.route) {
                    // saveState keeps the state of the screens popped here, and restoreState
                    // brings a screen's saved state back when it is chosen again, so switching
                    // between entries does not reset them.
                    popUpTo(controller.graph.findStartDestination().id) { saveState = true }
                    // Stops a tap on the entry already on top from pushing a second copy of it.
                    launchSingleTop = true
                    restoreState = true
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp),
        )
    }
}

/**
 * TopAppBar needs the experimental Material 3 opt-in; the menu button launches in the shared scope
 * because DrawerState.open suspends until the drawer has finished opening.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBarContent(title: String, scope: CoroutineScope, drawerState: DrawerState) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = { scope.launch { drawerState.open() } }) {
                Icon(Icons.Filled.Menu, contentDescription = stringResource(R.string.open_menu))
            }
        },
    )
}

/** The screens' host; a start route the host does not know opens the dashboard. */
@Composable
private fun ScaffoldBodyContent(controller: NavHostController, startRoute: String?, padding: PaddingValues) {
    // The host is built once for each controller and start route pair and then invoked with the
    // scaffold's inner padding; a null start route opens the dashboard.
    remember(controller, startRoute) { AppNavigationHost(controller, startRoute ?: Screen.Dashboard.route) }(padding)
}
