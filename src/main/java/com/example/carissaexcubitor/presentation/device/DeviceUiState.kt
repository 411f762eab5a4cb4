/*
 * Immutable screen state for device security checks and the two guide dialogs.
 */
package com.example.carissaexcubitor.presentation.device

data class DeviceUiState(
    val isRooted: Boolean = false,
    val isAdbEnabled: Boolean = false,
    val isLockEnabled: Boolean = false,
    val isLoading: Boolean = true,
    val showAdbGuide: Boolean = false,
    val showLockGuide: Boolean = false
)
