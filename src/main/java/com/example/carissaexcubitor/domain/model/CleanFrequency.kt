package com.example.carissaexcubitor.domain.model

/**
 * Frecuencia de limpieza automática.
 */
enum class CleanFrequency(val displayName: String) {
    /**
     * Constants run from shortest to longest interval; displayName holds the label text.
     */
    DAILY("Diaria"),
    WEEKLY("Semanal"),
    MONTHLY("Mensual")
}
