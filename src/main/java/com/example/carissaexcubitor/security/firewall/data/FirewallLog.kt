/*
 * Immutable record of one firewall decision or processing error, with its time, domain, outcome
 * and reason.
 */
package com.example.carissaexcubitor.security.firewall.data

data class FirewallLog(
    val timestamp: Long,
    val timeString: String,
    val domain: String,
    val action: LogAction,
    val reason: String
)
