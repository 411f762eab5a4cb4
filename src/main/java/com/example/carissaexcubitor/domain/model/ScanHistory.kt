package com.example.carissaexcubitor.domain.model

/**
 * Registro de un escaneo completado.
 */
data class ScanHistory(
    val id: Long = 0,
    val timestamp: Long,
    val scanType: ScanType,
    val threatsFound: Int,
    val durationMs: Long = 0,
    val statusChanges: Int = 0,
    val initialScan: Int = 0,
    val scanCompleted: Boolean = true,
    val appsScanned: Int = 0,
    val filesScanned: Int = 0,
    val autoResolved: Boolean = false
)
