package com.example.carissaexcubitor.security.firewall.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.security.firewall.data.FirewallLog
import com.example.carissaexcubitor.security.firewall.data.FirewallStats
import com.example.carissaexcubitor.security.firewall.data.FirewallStatsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

/**
 * ViewModel para la pantalla de logs del firewall.
 */
@HiltViewModel
class FirewallLogsViewModel @Inject constructor(
    private val statsRepository: FirewallStatsRepository
) : ViewModel() {
    
    /**
     * Lista reactiva de los logs del firewall.
     */
    val logs: StateFlow<List<FirewallLog>> = statsRepository.logs
    
    /**
     * Estadísticas del firewall.
     */
    val stats: StateFlow<FirewallStats> = statsRepository.stats
    
    /**
     * Reinicia los logs y estadísticas del repositorio.
     */
    fun clearLogs() {
        // The reset runs in viewModelScope, so it is cancelled if the ViewModel is cleared before
        // it finishes; logs and stats update through the repository flows, not here.
        viewModelScope.launch {
            statsRepository.reset()
        }
    }
}
