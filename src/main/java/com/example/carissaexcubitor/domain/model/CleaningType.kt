/*
 * Supported cleaning categories, each with a display name and an icon string.
 */
package com.example.carissaexcubitor.domain.model

/**
 * Categorías de limpieza soportadas
 */
enum class CleaningType(val displayName: String, val icon: String) {
    /**
     * Declaration order sets each entry's ordinal, so reordering changes any ordinal-based
     * comparison.
     */
    JUNK("Basura", "🗑️"),
    DUPLICATES("Duplicados", "📋"),
    APKS("APKs", "📦"),
    UNUSED_APPS("Apps No Usadas", "📱"),
    OLD_DOWNLOADS("Descargas Antiguas", "📥"),
    LARGE_FILES("Archivos Grandes", "📊"),
    CACHE("Caché", "💾"),
    TEMP_FILES("Archivos Temporales", "🗂️"),
    DANGEROUS_DOWNLOADS("Peligrosos","")
}
