/*
 * Supplies the enhanced files destination's content as a composable function value, wiring
 * EnhancedFilesScreen's dangerous-downloads request to a navigation push.
 */
package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.carissaexcubitor.presentation.storage.EnhancedFilesScreen

/**
 * Enhanced files destination wrapper.
 */
internal class EnhancedFilesDestination(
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
        // The remembered lambda pushes the dangerous downloads route on top of this entry, so
        // going back from there lands on the files screen again.
        EnhancedFilesScreen(
            onNavigateToDangerousDownloads = remember(navController) {
                { navController.navigate(Screen.DangerousDownloads.route) }
            }
        )
    }
}
