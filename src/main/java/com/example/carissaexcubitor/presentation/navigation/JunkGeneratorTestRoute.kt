/*
 * Wraps the junk generator test screen as a route the navigation host can call; its back press
 * pops the current destination off the shared controller.
 */
package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.carissaexcubitor.presentation.testing.JunkGeneratorTestScreen

/**
 * Junk Generator Test Screen Route
 */
class JunkGeneratorTestRoute(
    private val navController: NavHostController
) {
    
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        // This screen takes its back action as onBackPress, which here receives popBackStack
        // directly.
        JunkGeneratorTestScreen(
            onBackPress = { 
                navController.popBackStack()
            }
        )
    }
}
