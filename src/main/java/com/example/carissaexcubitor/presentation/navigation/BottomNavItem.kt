package com.example.carissaexcubitor.presentation.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Shield
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Item del BottomNavigationBar
 */
sealed class BottomNavItem(
    val route: String,
    val icon: ImageVector,
    val label: String
) {
    /**
     * Tab de Inicio
     */
    object Home : BottomNavItem(
        route = Screen.Home.route,
        icon = Icons.Filled.Home,
        label = "Inicio"
    )

    /**
     * Tab de Seguridad
     */
    object Security : BottomNavItem(
        route = Screen.Security.route,
        icon = Icons.Filled.Shield,
        label = "Seguridad"
    )

    /**
     * Tab de Ajustes (Configuración)
     */
    object Settings : BottomNavItem(
        route = Screen.Settings.route,
        icon = Icons.Filled.Settings,
        label = "Ajustes"
    )
}
