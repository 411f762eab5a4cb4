/*
 * Wraps the firewall settings screen as a route the navigation host can call, where back pops the
 * current destination off the shared controller.
 */
package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Firewall Settings Screen Route
 */
class FirewallSettingsRoute(
    private val navController: NavHostController
) {
    
    /**
     * Called within an AnimatedContentScope, so the screen is composed as the content of a
     * navigation destination.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        com.example.carissaexcubitor.security.firewall.presentation.FirewallSettingsScreen(
            onBackClick = { 
                navController.popBackStack()
            }
        )
    }
}
