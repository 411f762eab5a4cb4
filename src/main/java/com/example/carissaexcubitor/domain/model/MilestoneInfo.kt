package com.example.carissaexcubitor.domain.model

/**
 * Próximo hito de la racha de días sin amenazas.
 */
data class MilestoneInfo(
    val targetDays: Int,
    val daysRemaining: Int,
    val progressPercentage: Int
)
