/*
 * Keeps the firewall's live counters and a newest-first activity log in memory as StateFlows, and
 * stores the on/off flag and the chosen upstream DNS address in private SharedPreferences. Each
 * DNS decision goes through logDnsQuery, which raises the counters, passes blocked hits to the
 * shared threats counter and prepends a log entry. logError adds a log entry without touching any
 * counter. Only the on/off flag is restored at construction, so counters and logs start empty in
 * each process. updateFirewallStatus changes only the in-memory flag, while setFirewallActive also
 * saves it.
 */
package com.example.carissaexcubitor.security.firewall.data

import android.content.Context
import android.content.SharedPreferences
import com.example.carissaexcubitor.data.repository.TotalThreatsCounterRepository
import com.example.carissaexcubitor.security.firewall.domain.UpstreamDnsProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * Repositorio singleton para mantener las estadísticas del firewall.
 */
@Singleton
class FirewallStatsRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val totalThreatsCounter: TotalThreatsCounterRepository
) {
    /**
     * This must stay declared above _stats, because property initializers run in declaration order
     * and _stats reads the saved flag during construction.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("firewall_state", Context.MODE_PRIVATE)
    
    // Cargar el estado guardado del firewall
    private fun loadFirewallState(): Boolean {
        return prefs.getBoolean("is_firewall_active", false)
    }
    
    // Guardar el estado del firewall
    private fun saveFirewallState(isActive: Boolean) {
        prefs.edit().putBoolean("is_firewall_active", isActive).apply()
    }
    
    // Inicializar con el estado guardado
    private val _stats = MutableStateFlow(FirewallStats(isActive = loadFirewallState()))
    /**
     * Every write goes through _stats.update, which retries on contention, so concurrent loggers
     * don't lose increments.
     */
    val stats: StateFlow<FirewallStats> = _stats.asStateFlow()
    
    private val _logs = MutableStateFlow<List<FirewallLog>>(emptyList())
    val logs: StateFlow<List<FirewallLog>> = _logs.asStateFlow()
    
    /**
     * This cap is applied on every insert: a full list of 100 plus a new entry makes 101, and take
     * keeps the newest 100.
     */
    private val maxLogs = 100 // Mantener solo los últimos 100 registros
    
    // Gestión del DNS upstream seleccionado por el usuario
    fun getUpstreamDnsProvider(): UpstreamDnsProvider {
        // This falls back to the Google entry's address when nothing has been saved; the elvis
        // operator on the next line covers a null result.
        val savedIp = prefs.getString("upstream_dns_ip", UpstreamDnsProvider.GOOGLE.ipAddress)
        return UpstreamDnsProvider.fromIpAddress(savedIp ?: UpstreamDnsProvider.GOOGLE.ipAddress)
    }

    fun setUpstreamDnsProvider(provider: UpstreamDnsProvider) {
        // apply queues the disk write, but the in-memory preferences are updated at once, so the
        // getters see the new address immediately.
        prefs.edit().putString("upstream_dns_ip", provider.ipAddress).apply()
        Timber.i("Upstream DNS cambiado a: ${provider.displayName} (${provider.ipAddress})")
    }

    fun getUpstreamDnsIp(): String {
        // This returns the stored string as is, without passing it through fromIpAddress.
        return prefs.getString("upstream_dns_ip", UpstreamDnsProvider.GOOGLE.ipAddress)
            ?: UpstreamDnsProvider.GOOGLE.ipAddress
    }

    // Getter público para el estado persistido del firewall
    fun getSavedFirewallState(): Boolean = loadFirewallState()

    /**
     * The flag is not saved here, so on the next process start isActive reverts to whatever
     * setFirewallActive last stored.
     */
    fun updateFirewallStatus(isActive: Boolean) {
        _stats.update { current ->
            current.copy(isActive = isActive)
        }
    }
    
    fun logDnsQuery(domain: String, blocked: Boolean, reason: String = "") {
        val timestamp = System.currentTimeMillis()
        // The formatter is built on each call and uses the device's default locale and time zone,
        // keeping only hours, minutes and seconds.
        val timeString = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault())
            .format(java.util.Date(timestamp))
        
        // A single atomic update keeps the counts consistent. For example, from 10 queries with 2
        // blocked, a blocked query gives 11 and 3, while an allowed one gives 11 and 2.
        _stats.update { current ->
            current.copy(
                totalQueries = current.totalQueries + 1,
                threatsBlocked = if (blocked) current.threatsBlocked + 1 else current.threatsBlocked,
                lastQueryTimestamp = timestamp
            )
        }
        
        // Incrementar contador global de amenazas bloqueadas
        if (blocked) {
            // Only blocked queries reach the shared counter; allowed ones change only this
            // repository's stats.
            totalThreatsCounter.incrementThreatsBlocked(1)
        }
        
        val logAction = if (blocked) LogAction.BLOCKED else LogAction.ALLOWED
        val log = FirewallLog(
            timestamp = timestamp,
            timeString = timeString,
            domain = domain,
            action = logAction,
            reason = reason
        )
        
        // The newest entry goes first, so index 0 is always the latest, and take trims the oldest
        // from the tail.
        _logs.update { current ->
            (listOf(log) + current).take(maxLogs)
        }
        
        if (blocked) {
            Timber.w("BLOCKED: $domain ($reason)")
        } else {
            Timber.d("ALLOWED: $domain")
        }
    }
    
    /**
     * This records the failure in the log only; totalQueries, threatsBlocked and
     * lastQueryTimestamp stay unchanged.
     */
    fun logError(domain: String, error: String) {
        val timestamp = System.currentTimeMillis()
        val timeString = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault())
            .format(java.util.Date(timestamp))
        
        val log = FirewallLog(
            timestamp = timestamp,
            timeString = timeString,
            domain = domain,
            action = LogAction.ERROR,
            reason = error
        )
        
        _logs.update { current ->
            (listOf(log) + current).take(maxLogs)
        }
        
        Timber.e("ERROR processing $domain: $error")
    }
    
    /**
     * Clears counters and logs; the on/off state is kept.
     */
    fun reset() {
        // lastQueryTimestamp also returns to 0, because the fresh FirewallStats takes its defaults
        // for everything but isActive.
        _stats.update { FirewallStats(isActive = it.isActive) }
        _logs.value = emptyList()
        Timber.i("Firewall stats reset")
    }
    
    fun setFirewallActive(isActive: Boolean) {
        _stats.update { current ->
            current.copy(isActive = isActive)
        }
        // The flag is saved after the in-memory update, and it is what loadFirewallState returns
        // on the next start.
        saveFirewallState(isActive)
        Timber.i("Estado del firewall guardado: $isActive")
    }
}
