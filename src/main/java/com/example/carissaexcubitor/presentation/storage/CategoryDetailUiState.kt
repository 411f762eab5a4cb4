package com.example.carissaexcubitor.presentation.storage

import com.example.carissaexcubitor.domain.model.CleanableFile
import com.example.carissaexcubitor.domain.model.CleaningCategory
import com.example.carissaexcubitor.domain.model.CleaningResult

/**
 * Estado de la pantalla de detalle de categoría
 */
data class CategoryDetailUiState(
    val category: CleaningCategory? = null,
    val files: List<CleanableFile> = emptyList(),
    val isLoading: Boolean = false,
    val cleaningResult: CleaningResult? = null,
    val error: String? = null,
    val currentFileCount: Int = 0,
    val currentTotalSize: Long = 0L
)
