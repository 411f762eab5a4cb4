/*
 * Supplies the apps destination's content as a composable function value taking the animation
 * scope and back-stack entry. Its back action does not pop; it jumps to the security screen
 * instead.
 */
package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.carissaexcubitor.presentation.apps.AppsScreen

/**
 * Apps destination wrapper.
 */
internal class AppsDestination(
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
        // remember keyed on navController hands AppsScreen the same lambda across recompositions.
        AppsScreen(
            onBack = remember(navController) {
                {
                    // Opens the security screen on tab 1, replacing any existing security entry
                    navController.navigate(Screen.Security.route + "?initialTab=1") {
                        // If a security entry is on the stack, this removes it and everything
                        // above it, so the stack keeps a single security screen rather than
                        // gaining a second copy.
                        popUpTo(Screen.Security.route) { inclusive = true }
                        launchSingleTop = true
                    }
                }
            }
        )
    }
}
