/*
 * Supplies the security destination's content as a composable function value. It reads the
 * requested tab from the back-stack entry and gives SecurityScreen a callback that turns route
 * strings into navigation calls.
 */
package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.carissaexcubitor.presentation.security.SecurityScreen

/**
 * Security destination wrapper.
 */
internal class SecurityDestination(
    private val navController: NavHostController
) : @Composable (
    AnimatedContentScope,
    NavBackStackEntry
) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A null bundle gives 0 through the elvis, and Bundle.getInt also returns 0 for an absent
        // key, so tab 0 is the default. AppsDestination's back action requests 1.
        val initialTab = backStackEntry.arguments?.getInt("initialTab") ?: 0
        SecurityScreen(
            onNavigateToRoute = remember(navController) {
                { route: String ->
                    // "firewall_status" is mapped to the firewall status screen's route
                    if (route == "firewall_status") {
                        navController.navigate(Screen.FirewallStatus.route)
                    } else {
                        // Any other string is passed unchanged, so it must match a route in the
                        // graph, or navigate throws IllegalArgumentException.
                        navController.navigate(route)
                    }
                }
            },
            highlightTab = initialTab
        )
    }
}
