/*
 * Wraps DangerousDownloadsScreen as a navigation destination; the host invokes the instance with
 * the animation scope and back-stack entry, and the screen gets a back callback that pops
 * navController's stack.
 */
package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.carissaexcubitor.presentation.storage.DangerousDownloadsScreen

internal class DangerousDownloadsDestination(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {

        // Back simply pops the current entry
        val onBack: () -> Unit = remember(navController) {
            { navController.popBackStack() }
        }

        // Remembering the lambda keyed on navController keeps the same callback across
        // recompositions.
        DangerousDownloadsScreen(
            onBack
        )
    }
}
