/*
 * Immutable snapshot of scan progress, which the ViewModel replaces through copy() on each change.
 */
package com.example.carissaexcubitor.presentation.initialscan

data class InitialScanUiState(
    val isScanning: Boolean = false,
    val progress: Float = 0f,
    val currentPhase: ScanPhase = ScanPhase.DEVICE,
    val isComplete: Boolean = false,
    val error: String? = null,
    val canSkip: Boolean = false
)
