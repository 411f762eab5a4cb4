package com.example.carissaexcubitor.domain.model

/**
 * Insight inteligente sobre el almacenamiento
 */
data class SmartInsight(
    val id: String = "",
    val type: InsightType,
    val severity: InsightSeverity,
    val title: String,
    val message: String,
    val potentialSavingsBytes: Long,
    val actionable: Boolean,
    val actionLabel: String = "Ver detalles",
    val timestamp: Long = System.currentTimeMillis()
)
