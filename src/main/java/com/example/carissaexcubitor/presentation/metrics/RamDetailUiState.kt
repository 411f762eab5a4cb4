/*
 * Immutable snapshot of RAM figures and the top memory users. It starts in the loading state with
 * zeros, and error stays null unless a failure is reported.
 */
package com.example.carissaexcubitor.presentation.metrics

data class RamDetailUiState(
    val totalRam: Long = 0,
    val usedRam: Long = 0,
    val availableRam: Long = 0,
    val freeRam: Long = 0,
    val appMemory: Long = 0,
    val cached: Long = 0,
    val threshold: Long = 0,
    val isLowMemory: Boolean = false,
    val topMemoryUsers: List<AppMemoryUsage> = emptyList(),
    val runningAppsCount: Int = 0,
    val isLoading: Boolean = true,
    val error: String? = null
)
