/*
 * Immutable data class holding the network screen's state; its defaults are the starting state,
 * with wifi assumed enabled and permissions not granted.
 */
package com.example.carissaexcubitor.presentation.network

import com.example.carissaexcubitor.domain.model.WifiNetwork

/**
 * nearbyNetworks and filteredNetworks are separate lists, and nothing here keeps them in step with
 * selectedFilter.
 */
data class NetworkUiState(
    val isLoading: Boolean = false,
    val isScanning: Boolean = false,
    val currentNetwork: WifiNetwork? = null,
    val nearbyNetworks: List<WifiNetwork> = emptyList(),
    val filteredNetworks: List<WifiNetwork> = emptyList(),
    val hasPermissions: Boolean = false,
    val wifiEnabled: Boolean = true,
    val errorMessage: String? = null,
    val selectedFilter: SecurityFilter = SecurityFilter.ALL,
    val isFirewallActive: Boolean = false
)
