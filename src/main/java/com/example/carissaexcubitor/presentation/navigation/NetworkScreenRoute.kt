/*
 * Wraps the network screen as a route: back goes to the Security screen's tab 3 instead of simply
 * popping, and the firewall status action pushes the status screen, whose back action leads to
 * that same tab.
 */
package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.carissaexcubitor.presentation.network.NetworkScreenV2

/**
 * Network Screen Route
 */
class NetworkScreenRoute(
    private val navController: NavHostController
) {
    
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        NetworkScreenV2(
            onBackPress = { 
                // Navigate back to the Security screen on tab 3
                navController.navigate("${Screen.Security.route}?initialTab=3") {
                    // The inclusive pop clears the old Security entry and everything above it, so
                    // the new entry replaces it instead of stacking a second copy.
                    popUpTo(Screen.Security.route) {
                        inclusive = true
                    }
                    launchSingleTop = true
        }
            },
            onNavigateToFirewallStatus = {
                navController.navigate(Screen.FirewallStatus.route)
            }
        )
    }
}
