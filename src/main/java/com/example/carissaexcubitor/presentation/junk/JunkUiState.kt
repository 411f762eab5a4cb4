/*
 * Snapshot of the junk screen: found files, scan and clean flags, bytes freed and an optional
 * error.
 */
package com.example.carissaexcubitor.presentation.junk

import java.io.File

data class JunkUiState(
    val junkFiles: List<File> = emptyList(),
    val isScanning: Boolean = false,
    val isCleaning: Boolean = false,
    val cleaningDone: Boolean = false,
    val freedSpace: Long = 0L,
    val error: String? = null
)
