/*
 * Top-level request body that pairs default client identification with the threat criteria.
 */
package com.example.carissaexcubitor.security.firewall.data.api

data class ThreatMatchRequest(
    val client: ClientArgs = ClientArgs(),
    val threatInfo: ThreatInfo
)
