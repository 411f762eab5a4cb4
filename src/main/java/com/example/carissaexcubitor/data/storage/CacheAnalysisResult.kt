package com.example.carissaexcubitor.data.storage

import com.example.carissaexcubitor.domain.model.CleanableFile

/**
 * Resultado del análisis de caché
 */
data class CacheAnalysisResult(
    val size: Long,
    val fileCount: Int,
    val files: List<CleanableFile> = emptyList()
)
