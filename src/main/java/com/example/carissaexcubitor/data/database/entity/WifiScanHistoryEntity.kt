package com.example.carissaexcubitor.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Un escaneo WiFi guardado; networksFound es la lista de HistoricalNetwork en JSON.
 */
@Entity(tableName = "wifi_scan_history")
data class WifiScanHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val scanTimestamp: Long,
    val networksFound: String,
    val totalNetworks: Int,
    val insecureNetworks: Int,
    val hasInsecureNetworks: Boolean,
    val connectedNetworkSsid: String? = null,
    val connectedNetworkSecurity: String? = null,
    val userNotes: String? = null,
    val scanLocation: String? = null
)
