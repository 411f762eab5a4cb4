package com.example.carissaexcubitor.security.firewall.data.api

/**
 * Identificación del cliente enviada en las consultas a Google Safe Browsing v4.
 */
data class ClientArgs(
    val clientId: String = "com.example.carissaexcubitor",
    val clientVersion: String = "1.0.0"
)
