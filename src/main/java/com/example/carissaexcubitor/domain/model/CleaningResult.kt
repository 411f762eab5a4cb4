package com.example.carissaexcubitor.domain.model

/**
 * Resultado de una operación de limpieza
 */
data class CleaningResult(
    val success: Boolean,
    val bytesFreed: Long = 0,
    val filesDeleted: Int = 0,
    val categoriesCleaned: List<CleaningType> = emptyList(),
    val timestamp: Long = System.currentTimeMillis(),
    val errorMessage: String? = null
)
