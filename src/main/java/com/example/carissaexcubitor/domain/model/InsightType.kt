package com.example.carissaexcubitor.domain.model

/**
 * Conditions that can raise a storage insight; several overlap with CleaningType.
 */
enum class InsightType {
    LOW_STORAGE,           // Espacio bajo
    DUPLICATES,            // Duplicados detectados
    UNUSED_APPS,           // Apps sin usar
    LARGE_FILES,           // Archivos grandes
    CACHE_BUILDUP,         // Caché acumulada
    OLD_DOWNLOADS,         // Descargas antiguas
    APKS_RESIDUAL         // APKs residuales
}
