package com.example.carissaexcubitor.data.storage

/**
 * Información de una app candidata a desinstalar por inactividad
 * Modelo para el análisis de aplicaciones no usadas
 */
data class UnusedAppInfo(
    val packageName: String,
    val appName: String,
    val size: Long,
    val lastUsed: Long // Timestamp de última vez usada
)
