/*
 * Outcome tag for each log entry: ALLOWED and BLOCKED come from logDnsQuery, ERROR from logError.
 */
package com.example.carissaexcubitor.security.firewall.data

enum class LogAction {
    ALLOWED,
    BLOCKED,
    ERROR
}
