/*
 * Holds the immutable storage screen state. The defaults start empty, with isLoading true, no
 * error, no permission request and a zero last update time.
 */
package com.example.carissaexcubitor.presentation.metrics

data class StorageDetailUiState(
    val totalStorage: Long = 0L,
    val usedStorage: Long = 0L,
    val availableStorage: Long = 0L,
    val categories: List<StorageCategory> = emptyList(),
    val largestFiles: List<FileInfo> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
    val needsPermissions: Boolean = false,
    val lastUpdateTime: Long = 0L
)
