/*
 * Carries one validation outcome: a blocked flag, its reason and a risk level.
 */
package com.example.carissaexcubitor.data.scanner

import com.example.carissaexcubitor.domain.model.RiskLevel

data class ValidationResult(
    val isBlocked: Boolean,
    val reason: String,
    val riskLevel: RiskLevel
)
