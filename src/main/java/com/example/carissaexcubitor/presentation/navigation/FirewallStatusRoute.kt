/*
 * Wraps the firewall status screen as a route and maps its four callbacks to navigation: back
 * returns to the Security screen, while the logs, blocklist and settings actions each push their
 * screen onto the back stack above status.
 */
package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Firewall Status Screen Route
 */
class FirewallStatusRoute(
    private val navController: NavHostController
) {
    
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        com.example.carissaexcubitor.security.firewall.presentation.FirewallStatusScreen(
            onBackClick = { 
                // Navigate back to the Security screen on tab 3
                navController.navigate("${Screen.Security.route}?initialTab=3") {
                    // Popping up to and including the existing Security entry lets the newly
                    // navigated Security entry replace it rather than stack a second copy.
                    popUpTo(Screen.Security.route) {
                        inclusive = true
                    }
                    launchSingleTop = true
        }
            },
            onNavigateToLogs = {
                navController.navigate(Screen.FirewallLogs.route)
            },
            onNavigateToBlocklist = {
                navController.navigate(Screen.BlocklistManager.route)
            },
            onNavigateToSettings = {
                navController.navigate(Screen.FirewallSettings.route)
            }
        )
    }
}
