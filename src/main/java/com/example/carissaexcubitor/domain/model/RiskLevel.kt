package com.example.carissaexcubitor.domain.model

/**
 * Nivel de riesgo; un score mayor es más peligroso.
 */
enum class RiskLevel(val score: Int) {
    CRITICAL(4),
    HIGH(3),
    MEDIUM(2),
    LOW(1)
}
