package com.example.carissaexcubitor.presentation.storage

/**
 * Filtros de nivel de riesgo
 */
enum class RiskFilter(val displayName: String) {
    /**
     * displayName holds the Spanish label for each risk option.
     */
    ALL("Todos"),
    CRITICAL("Crítico"),
    HIGH("Alto"),
    MEDIUM("Medio"),
    LOW("Bajo")
}
