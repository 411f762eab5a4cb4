/*
 * Holds battery readings, the apps draining most battery, and loading and error flags; the
 * defaults describe a not-yet-loaded state with zeros, placeholder strings, an empty list,
 * isLoading true and no error.
 */
package com.example.carissaexcubitor.presentation.metrics

data class BatteryDetailUiState(
    val percentage: Int = 0,
    val isCharging: Boolean = false,
    val temperature: Float = 0f,
    val voltage: Int = 0,
    val health: String = "Desconocido",
    val technology: String = "Desconocido",
    val plugType: String = "Desconectado",
    val timeRemaining: String = "Calculando...",
    val capacity: Int = 0,
    val topBatteryDrainers: List<AppBatteryUsage> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null
)
