/*
 * One reported hit: the threat type, platform and URL that matched.
 */
package com.example.carissaexcubitor.security.firewall.data.api

data class ThreatMatch(
    val threatType: String,
    val platformType: String,
    val threatUrl: String
)
