package com.example.carissaexcubitor.data.scanner

/**
 * Recuento de enlaces bloqueados guardados.
 */
data class BlockedLinksStats(
    val totalLinks: Int = 0,
    val criticalLinks: Int = 0,
    val highLinks: Int = 0
)
