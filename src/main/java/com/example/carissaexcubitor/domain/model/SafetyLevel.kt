package com.example.carissaexcubitor.domain.model

/**
 * Qué tan seguro es borrar un archivo sin revisarlo.
 */
enum class SafetyLevel {
    SAFE,
    REVIEW,
    MANUAL
}
