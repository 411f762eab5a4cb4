package com.example.carissaexcubitor.domain.model

/**
 * Información sobre una categoría con totales.
 */
data class CategoryInfo(
    val category: StorageCategory,
    val size: Long,
    val count: Int,
    val percentage: Float = 0f // Porcentaje del almacenamiento total
)
