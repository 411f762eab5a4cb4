package com.example.carissaexcubitor.security.firewall.data.api

/**
 * Una entrada a consultar en Safe Browsing (threatEntries[].url).
 */
data class ThreatEntry(
    val url: String
)
