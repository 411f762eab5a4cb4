/*
 * Plain holder for firewall status and counters, all defaulting to zero or off.
 */
package com.example.carissaexcubitor.security.firewall.presentation

data class FirewallUiState(
    val isFirewallActive: Boolean = false,
    val threatsBlocked: Int = 0,
    val totalQueries: Int = 0,
    val dataProtectedMb: Float = 0f
)
