/*
 * Pairs a detection type with a text description and a risk level.
 */
package com.example.carissaexcubitor.domain.model

data class DetectionReason(
    val type: DetectionType,
    val description: String,
    val severity: RiskLevel
)
