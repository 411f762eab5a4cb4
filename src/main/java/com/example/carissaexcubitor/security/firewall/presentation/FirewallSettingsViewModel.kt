/*
 * Holds the firewall settings screen state and applies the user's upstream DNS choice and category
 * toggles. Three private flows, the blocklist categories and the repository stats merge into one
 * uiState, which the screen reads. Choosing a provider saves it through the repository, and if the
 * firewall was running, restarts the VPN service with a stop intent and then a start intent so the
 * new DNS takes effect. A confirmation message stays in the state until clearConfirmationMessage
 * is called.
 */
package com.example.carissaexcubitor.security.firewall.presentation

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.security.firewall.CarissaVpnService
import com.example.carissaexcubitor.security.firewall.data.FirewallStatsRepository
import com.example.carissaexcubitor.security.firewall.data.LocalBlocklistDataSource
import com.example.carissaexcubitor.security.firewall.domain.UpstreamDnsProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class FirewallSettingsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val statsRepository: FirewallStatsRepository,
    private val blocklistDataSource: LocalBlocklistDataSource
) : ViewModel() {

    /**
     * Seeded once from the repository; after that, selectDnsProvider writes to both.
     */
    private val _selectedDnsProvider = MutableStateFlow(statsRepository.getUpstreamDnsProvider())
    /**
     * True only while the stop, wait and start restart sequence runs.
     */
    private val _isChangingDns = MutableStateFlow(false)
    private val _confirmationMessage = MutableStateFlow<String?>(null)

    /**
     * When any of the five sources emits, the whole state is rebuilt; the enabledCategories value
     * is ignored and only triggers a fresh getCategoriesWithStatus read. Collection stops 5 s
     * after the last subscriber leaves.
     */
    val uiState: StateFlow<FirewallSettingsUiState> = combine(
        _selectedDnsProvider,
        blocklistDataSource.enabledCategories,
        statsRepository.stats,
        _isChangingDns,
        _confirmationMessage
    ) { dnsProvider, _, stats, isChanging, message ->
        FirewallSettingsUiState(
            selectedDnsProvider = dnsProvider,
            categories = blocklistDataSource.getCategoriesWithStatus(),
            isFirewallActive = stats.isActive,
            isChangingDns = isChanging,
            confirmationMessage = message
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = FirewallSettingsUiState()
    )

    fun selectDnsProvider(provider: UpstreamDnsProvider) {
        // Read before any change, from the last combined state; if nothing has collected yet, this
        // is the initial default.
        val wasActive = uiState.value.isFirewallActive

        statsRepository.setUpstreamDnsProvider(provider)
        _selectedDnsProvider.value = provider

        // Si el firewall estaba activo, reiniciarlo para aplicar el nuevo DNS
        if (wasActive) {
            Timber.i("Reiniciando firewall para aplicar nuevo DNS: ${provider.displayName}")
            viewModelScope.launch {
                _isChangingDns.value = true
                _confirmationMessage.value = null

                // Detener el servicio VPN
                val stopIntent = Intent(context, CarissaVpnService::class.java).apply {
                    action = "STOP"
                }
                // The 2 s wait after this gives the service time to stop before the start intent
                // arrives.
                context.startService(stopIntent)

                // Esperar un poco para asegurar que se detuvo completamente
                kotlinx.coroutines.delay(2000)

                // Iniciar el servicio de nuevo con el nuevo DNS
                val startIntent = Intent(context, CarissaVpnService::class.java).apply {
                    action = "START"
                }
                // From API 26 on, a service started while the app may be in the background must go
                // through startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(startIntent)
                } else {
                    context.startService(startIntent)
                }

                Timber.i("VPN reiniciado con DNS: ${provider.displayName} (${provider.ipAddress})")
                _isChangingDns.value = false
                // Mostrar mensaje de confirmación
                _confirmationMessage.value = "DNS configurado: ${provider.displayName}"
            }
        } else {
            // Si el firewall no estaba activo, mostrar mensaje de confirmación
            _confirmationMessage.value = "DNS configurado: ${provider.displayName}"
        }
    }

    /**
     * Needed before the same message can show again: StateFlow skips equal values, so picking the
     * same provider twice without clearing emits nothing new.
     */
    fun clearConfirmationMessage() {
        _confirmationMessage.value = null
    }

    fun toggleCategory(categoryId: String, enabled: Boolean) {
        blocklistDataSource.toggleCategory(categoryId, enabled)
    }
}
