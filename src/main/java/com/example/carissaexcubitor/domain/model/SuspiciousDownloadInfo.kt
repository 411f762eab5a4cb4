package com.example.carissaexcubitor.domain.model

/**
 * Descarga sospechosa con su riesgo y los motivos.
 */
data class SuspiciousDownloadInfo(
    val file: CleanableFile,
    val riskLevel: RiskLevel,
    val reasons: List<DetectionReason>,
    val detectedAt: Long,
    val isWhitelisted: Boolean = false
)
