/*
 * Supplies the settings destination's content as a composable function value, giving
 * SettingsScreen five navigation callbacks that each push one fixed route onto the back stack
 * above Settings.
 */
package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.carissaexcubitor.presentation.settings.SettingsScreen

/**
 * Settings destination wrapper.
 */
internal class SettingsDestination(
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
        // Each callback is remembered separately, keyed on navController, so all five keep their
        // identity across recompositions. The battery, RAM and storage detail screens opened here
        // go back by popping, which returns to Settings.
        SettingsScreen(
            onNavigateToPermissions = remember(navController) {
                { navController.navigate(Screen.Permissions.route) }
            },
            onNavigateToJunkGenerator = remember(navController) {
                { navController.navigate(Screen.JunkGenerator.route) }
            },
            onNavigateToBatteryDetail = remember(navController) {
                { navController.navigate(Screen.BatteryDetail.route) }
            },
            onNavigateToRamDetail = remember(navController) {
                { navController.navigate(Screen.RamDetail.route) }
            },
            onNavigateToStorageDetail = remember(navController) {
                { navController.navigate(Screen.StorageDetail.route) }
            }
        )
    }
}
