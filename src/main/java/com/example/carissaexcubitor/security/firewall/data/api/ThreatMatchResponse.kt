/*
 * Lookup result; matches may be null, so callers must treat null as meaning no threats.
 */
package com.example.carissaexcubitor.security.firewall.data.api

data class ThreatMatchResponse(
    val matches: List<ThreatMatch>?
)
