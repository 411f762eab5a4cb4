/*
 * Immutable snapshot of the firewall's on/off flag and counters; the defaults describe an inactive
 * firewall with no queries.
 */
package com.example.carissaexcubitor.security.firewall.data

data class FirewallStats(
    val isActive: Boolean = false,
    val totalQueries: Int = 0,
    val threatsBlocked: Int = 0,
    val lastQueryTimestamp: Long = 0
)
