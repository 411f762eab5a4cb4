package com.example.carissaexcubitor.domain.model

/**
 * affectedPermissions defaults to empty when no permission explains the reason.
 */
data class ThreatReason(
    val severity: ThreatSeverity,
    val description: String,
    val affectedPermissions: List<String> = emptyList()
)
