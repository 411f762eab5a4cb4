package com.example.carissaexcubitor.domain.model

/**
 * Entrada en el historial de limpiezas.
 */
data class CleaningHistoryEntry(
    val id: Long = 0,
    val timestamp: Long,
    val bytesFreed: Long,
    val filesDeleted: Int,
    val categoriesCleaned: List<String>, // Nombres de categorías limpiadas
    val duration: Long = 0
)
