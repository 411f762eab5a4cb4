/*
 * Supplies the storage detail destination's content as a composable function value, rendering
 * StorageDetailScreen with a back action that pops the current entry.
 */
package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.carissaexcubitor.presentation.metrics.StorageDetailScreen

/**
 * Storage detail destination wrapper.
 */
internal class StorageDetailDestination(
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
        // remember keeps one lambda across recompositions. Popping returns to the entry beneath,
        // such as Settings when this screen was opened from its storage callback.
        StorageDetailScreen(
            onBack = remember(navController) { { navController.popBackStack() } }
        )
    }
}
