package com.example.carissaexcubitor.domain.model

/**
 * Battery Status Model
 */
data class BatteryStatus(
    val percentage: Int,
    val isCharging: Boolean
)
