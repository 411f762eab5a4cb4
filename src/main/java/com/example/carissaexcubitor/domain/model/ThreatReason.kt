package com.example.carissaexcubitor.domain.model

/**
 * relatedPermissions defaults to empty when no permission explains the reason.
 */
data class ThreatReason(
    val severity: ThreatSeverity,
    val description: String,
    val relatedPermissions: List<String> = emptyList()
)
