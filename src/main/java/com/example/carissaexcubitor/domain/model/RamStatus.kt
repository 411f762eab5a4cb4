package com.example.carissaexcubitor.domain.model

/**
 * Memoria RAM en bytes.
 */
data class RamStatus(
    val total: Long,
    val used: Long,
    val available: Long
)
