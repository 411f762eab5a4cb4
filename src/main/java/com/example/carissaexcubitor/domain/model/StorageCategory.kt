/*
 * Fixed storage categories, each pairing a Spanish display label with an emoji icon for
 * presentation.
 */
package com.example.carissaexcubitor.domain.model

enum class StorageCategory(val displayName: String, val icon: String) {
    APPS("Apps", "📱"),
    IMAGES("Imágenes", "🖼️"),
    VIDEOS("Videos", "🎬"),
    AUDIO("Música", "🎵"),
    DOCUMENTS("Documentos", "📄"),
    DOWNLOADS("Descargas", "📥"),
    JUNK("Basura", "🗑️"),
    OTHERS("Otros", "📁")
}
