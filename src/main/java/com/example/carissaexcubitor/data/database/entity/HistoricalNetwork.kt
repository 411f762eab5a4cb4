package com.example.carissaexcubitor.data.database.entity

import kotlinx.serialization.Serializable

/**
 * Represents a network discovered in a past WiFi scan
 */
@Serializable
data class HistoricalNetwork(
    val ssid: String,
    val securityLevel: String,
    val signalStrength: Int,
    val frequency: Int,
    val isConnected: Boolean = false
)
