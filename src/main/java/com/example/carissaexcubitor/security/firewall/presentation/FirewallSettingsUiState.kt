package com.example.carissaexcubitor.security.firewall.presentation

import com.example.carissaexcubitor.security.firewall.domain.BlocklistCategory
import com.example.carissaexcubitor.security.firewall.domain.UpstreamDnsProvider

/**
 * Estado de la UI para la configuración del Firewall.
 * 
 * @property selectedDnsProvider Proveedor DNS actualmente seleccionado.
 * @property categories Lista de categorías de bloqueo disponibles.
 * @property isFirewallActive Indica si el firewall está activo.
 * @property isChangingDns Indica si se está cambiando el DNS.
 * @property confirmationMessage Mensaje de confirmación a mostrar (null si no hay mensaje).
 */
data class FirewallSettingsUiState(
    val selectedDnsProvider: UpstreamDnsProvider = UpstreamDnsProvider.GOOGLE,
    val categories: List<BlocklistCategory> = emptyList(),
    val isFirewallActive: Boolean = false,
    val isChangingDns: Boolean = false,
    val confirmationMessage: String? = null
)
