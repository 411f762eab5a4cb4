package com.example.carissaexcubitor.data.scanner

import com.example.carissaexcubitor.domain.model.RiskLevel
import com.example.carissaexcubitor.domain.model.ThreatType

/**
 * Veredicto de la cascada para un archivo: qué nivel decidió (1 local, 2 caché, 3 nube) y por qué.
 */
data class CascadeResult(
    val isThreat: Boolean,
    val threatType: ThreatType?,
    val riskLevel: RiskLevel,
    val source: String,
    val level: Int,
    val cascadeDetails: String
)
