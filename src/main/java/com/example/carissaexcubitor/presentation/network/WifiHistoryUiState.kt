/*
 * Immutable data class holding the scan history screen's state: loaded scans, optional statistics,
 * one selected scan and an error message, which are empty or null by default.
 */
package com.example.carissaexcubitor.presentation.network

import com.example.carissaexcubitor.data.database.entity.WifiScanHistoryEntity
import com.example.carissaexcubitor.data.repository.WifiHistoryStatistics

data class WifiHistoryUiState(
    val isLoading: Boolean = false,
    val scans: List<WifiScanHistoryEntity> = emptyList(),
    val statistics: WifiHistoryStatistics? = null,
    val selectedScan: WifiScanHistoryEntity? = null,
    val errorMessage: String? = null
)
