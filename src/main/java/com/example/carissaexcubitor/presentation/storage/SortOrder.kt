/*
 * Defines the sort choices, each paired with a Spanish display label; arrow labels mark descending
 * (↓) or ascending (↑).
 */
package com.example.carissaexcubitor.presentation.storage

// ==========================================
// ENUMS Y CONFIGURACIÓN
// ==========================================

/**
 * Opciones de ordenamiento
 */
enum class SortOrder(val displayName: String) {
    RISK_DESC("Riesgo ↓"),
    RISK_ASC("Riesgo ↑"),
    NAME_ASC("Nombre A-Z"),
    NAME_DESC("Nombre Z-A"),
    SIZE_DESC("Tamaño ↓"),
    SIZE_ASC("Tamaño ↑"),
    /**
     * The date options use words instead of arrows: descending reads as most recent, ascending as
     * oldest.
     */
    DATE_DESC("Reciente"),
    DATE_ASC("Antiguo")
}
