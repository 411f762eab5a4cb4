package com.example.carissaexcubitor.security.firewall.presentation

import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.security.firewall.CarissaVpnService
import com.example.carissaexcubitor.security.firewall.data.FirewallStatsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Estado del firewall DNS y su encendido/apagado a través de [CarissaVpnService].
 */
@HiltViewModel
class FirewallViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val statsRepository: FirewallStatsRepository
) : ViewModel() {

    val uiState: StateFlow<FirewallUiState> = statsRepository.stats.map { stats ->
        FirewallUiState(
            isFirewallActive = stats.isActive,
            threatsBlocked = stats.threatsBlocked,
            totalQueries = stats.totalQueries
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), FirewallUiState())

    /** Intent de consentimiento VPN que hay que lanzar antes de encender, o null si ya existe. */
    fun vpnConsentIntent(): Intent? = VpnService.prepare(context)

    fun setFirewallEnabled(enabled: Boolean) {
        val intent = Intent(context, CarissaVpnService::class.java).apply {
            action = if (enabled) CarissaVpnService.ACTION_START else CarissaVpnService.ACTION_STOP
        }
        if (enabled) context.startForegroundService(intent) else context.startService(intent)
    }
}
