package com.example.carissaexcubitor.security.firewall.domain

/**
 * Represents a blocklist category with domains
 */
data class BlocklistCategory(
    val id: String,
    val name: String,
    val description: String,
    val domains: Set<String>,
    val enabled: Boolean = false
)
