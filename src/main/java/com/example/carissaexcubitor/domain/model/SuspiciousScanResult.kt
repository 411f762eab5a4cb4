package com.example.carissaexcubitor.domain.model

/**
 * Resultado del escaneo de la carpeta de descargas.
 */
data class SuspiciousScanResult(
    val totalFilesScanned: Int,
    val suspiciousFiles: List<SuspiciousDownloadInfo>,
    val criticalCount: Int,
    val highRiskCount: Int,
    val mediumRiskCount: Int,
    val lowRiskCount: Int,
    val scanDurationMs: Long
) {
    val totalSuspicious: Int get() = suspiciousFiles.size
}
