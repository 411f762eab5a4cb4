package com.example.carissaexcubitor.domain.model

/**
 * Representa un archivo que puede ser limpiado.
 */
data class CleanableFile(
    val name: String,
    val path: String,
    val size: Long,
    val lastModified: Long,
    val type: CleaningType,
    val safetyLevel: SafetyLevel,
    val extension: String = "",
    val mimeType: String? = null,
    val source: String = ""
)
