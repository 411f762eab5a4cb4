/*
 * Holds one immutable snapshot of settings-screen values, read-only and replaced by copying rather
 * than changed in place.
 */
package com.example.carissaexcubitor.presentation.settings

import com.example.carissaexcubitor.domain.model.SystemStatus

/**
 * Building it with no arguments gives both toggles on, counters at zero, permissions granted,
 * developer mode off and a null system status.
 */
data class SettingsUiState(
    val realtimeScanEnabled: Boolean = true,
    val notificationsEnabled: Boolean = true,
    val totalScans: Int = 0,
    val totalThreatsDetected: Int = 0,
    val allPermissionsGranted: Boolean = true,
    val developerModeEnabled: Boolean = false,
    val systemStatus: SystemStatus? = null
)
