package com.example.carissaexcubitor.domain.model

/**
 * Salud global del sistema.
 */
sealed class OverallHealth {
    object Good : OverallHealth()
    object Warning : OverallHealth()
    object Critical : OverallHealth()
    object Unknown : OverallHealth()
}
