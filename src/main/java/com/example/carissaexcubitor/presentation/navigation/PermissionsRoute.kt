/*
 * Wraps the permissions screen as a route the navigation host can call; its back press pops the
 * current destination, returning to whatever entry sits below.
 */
package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.carissaexcubitor.presentation.permissions.PermissionsScreen

/**
 * Permissions Screen Route
 */
class PermissionsRoute(
    private val navController: NavHostController
) {
    
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        PermissionsScreen(
            onBackPress = { 
                navController.popBackStack()
            }
        )
    }
}
