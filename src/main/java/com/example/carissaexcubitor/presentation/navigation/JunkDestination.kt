/*
 * Wraps JunkScreen as a navigation destination whose back action opens the Security route with
 * initialTab set to 2, replacing the earlier Security entry instead of popping back to it.
 */
package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.carissaexcubitor.presentation.junk.JunkScreen

internal class JunkDestination(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {

        // Reopens Security on tab 2, replacing the existing Security entry
        val onBack = remember(navController) {
            {
                // Appending "?initialTab=2" to Screen.Security.route passes the tab index as a
                // query argument.
                navController.navigate(
                    Screen.Security.route + "?initialTab=2"
                ) {
                    // Inclusive removal drops the old Security entry as well, leaving only the new
                    // one.
                    popUpTo(Screen.Security.route) {
                        inclusive = true
                    }
                    // Stops a duplicate Security entry if one is already on top.
                    launchSingleTop = true
                }
            }
        }

        JunkScreen(
            onBack = onBack
        )
    }
}
