/*
 * Models a category's health as one of four states; only Warning and Critical carry issue texts.
 */
package com.example.carissaexcubitor.domain.model

/**
 * Estado de salud de una categoría.
 */
sealed class CategoryHealth {
    object Good : CategoryHealth()
    data class Warning(val issues: List<String>) : CategoryHealth()
    data class Critical(val issues: List<String>) : CategoryHealth()
    object Unknown : CategoryHealth()
}
