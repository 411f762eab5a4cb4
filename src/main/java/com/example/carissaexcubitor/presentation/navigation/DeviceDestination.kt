/*
 * Wraps DeviceScreen as a navigation destination whose back action does not pop the stack but
 * opens the Security route with initialTab set to 0, rebuilding that entry in place.
 */
package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.carissaexcubitor.presentation.device.DeviceScreen

internal class DeviceDestination(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {

        // Reopens Security on tab 0, replacing the existing Security entry
        val onBack = remember(navController) {
            {
                // Appending "?initialTab=0" to Screen.Security.route passes the tab index as a
                // query argument.
                navController.navigate(
                    Screen.Security.route + "?initialTab=0"
                ) {
                    // Inclusive removal drops the old Security entry too, so only the new one with
                    // the new argument remains.
                    popUpTo(Screen.Security.route) {
                        inclusive = true
                    }
                    // Stops a duplicate Security entry if one is already on top.
                    launchSingleTop = true
                }
            }
        }

        DeviceScreen(
            onBack = onBack
        )
    }
}
