package com.example.carissaexcubitor.presentation.network

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.data.analytics.AnalyticsService
import com.example.carissaexcubitor.data.repository.WifiHistoryRepository
import com.example.carissaexcubitor.data.wifi.WifiScannerService
import com.example.carissaexcubitor.domain.model.WifiNetwork
import com.example.carissaexcubitor.security.firewall.data.FirewallStatsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * ViewModel for the Network screen — a reactive state machine for
 * network security analysis.
 *
 * ## What this shows the user
 * - Current Wi-Fi network info: SSID, security level and connection state.
 * - A list of nearby networks, filterable by security level.
 * - Whether the local firewall is active.
 *
 * ## What we do on load
 * 1. Check whether the app has the permissions needed to read the current Wi-Fi network.
 * 2. Subscribe to real-time network changes (the user may change networks while
 *    the app is open).
 * 3. Subscribe to firewall status.
 *
 * ## Architecture pattern
 * We follow **Unidirectional Data Flow (UDF)**:
 *
 * ```
 * StateFlow<NetworkUiState>
 *   → Compose Screen displays it
 *   → User interactions call ViewModel functions
 *        → ViewModel updates StateFlow<NetworkUiState>
 *             → Compose recomposes
 * ```
 *
 * Save scans to history when scan completes
 * Detect security changes automatically
 * Log errors for analytics
 */
@HiltViewModel
class NetworkViewModel @Inject constructor(
    private val wifiScanner: WifiScannerService,
    private val analytics: AnalyticsService,
    private val historyRepository: WifiHistoryRepository,
    private val firewallStatsRepository: FirewallStatsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(NetworkUiState())
    private var scanJob: Job? = null
    val uiState: StateFlow<NetworkUiState> = _uiState.asStateFlow()
    
    /**
     * All three start in parallel coroutines, so their first updates can arrive in any order. Each
     * one copies only its own fields out of the current state.
     */
    init {
        // Check permissions and load initial state
        loadNetworkInfo()
        
        // Start observing real-time network changes
        observeNetworkChanges()

        // Observe firewall status
        observeFirewallStatus()
    }
    
    private fun observeFirewallStatus() {
        viewModelScope.launch {
            // Collects for the whole life of the ViewModel. Each stats emission only replaces
            // isFirewallActive with stats.isActive.
            firewallStatsRepository.stats.collect { stats ->
                _uiState.update { state ->
                    state.copy(isFirewallActive = stats.isActive)
                }
            }
        }
    }

    /**
     * Listen for changes in the network reactively.
     * If the user switches networks, the UI will refresh automatically.
     */
    private fun observeNetworkChanges() {
        viewModelScope.launch {
            wifiScanner.observeCurrentNetwork().collect { network ->
                Timber.d("Red cambió automáticamente: ${network?.ssid ?: "Desconectado"}")
                // This collector and loadCurrentNetwork both write currentNetwork, so whichever
                // writes last wins. Analytics fires for every non-null emission, so
                // the same network can be logged by both paths.
                _uiState.update { state ->
                    state.copy(
                        currentNetwork = network,
                        wifiEnabled = wifiScanner.isWifiEnabled()
                    )
                }
                // Track automatic network changes for analytics
                network?.let { net ->
                    analytics.logNetworkSecurityAnalyzed(
                        ssid = net.ssid,
                        securityLevel = net.securityLevel.name,
                        isConnected = net.isConnected
                    )
                }
            }
        }
    }
    
    /**
     * Checks if we have the required permissions and loads current network
     */
    fun loadNetworkInfo() {
        // The permission check has to run first because loadCurrentNetwork is only started when it
        // passes. If permissions are missing, currentNetwork and isLoading keep their earlier
        // values.
        viewModelScope.launch {
            val hasPermissions = wifiScanner.hasRequiredPermissions()
            _uiState.update { it.copy(hasPermissions = hasPermissions, wifiEnabled = wifiScanner.isWifiEnabled()) }
            
            if (hasPermissions) {
                loadCurrentNetwork()
            }
        }
    }
    
    /**
     * Loads the current Wi-Fi network information
     */
    fun loadCurrentNetwork() {
        viewModelScope.launch {
            // The previous error is cleared before loading, so a stale message is not shown while
            // the new request runs. isLoading is reset on both the success and the failure paths.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            
            try {
                val network = wifiScanner.getCurrentNetwork()

                _uiState.update {
                    it.copy(
                        isLoading = false,
                        currentNetwork = network
                    )
                }

                // Track successful network load
                network?.let { net ->
                    analytics.logNetworkSecurityAnalyzed(
                        ssid = net.ssid,
                        securityLevel = net.securityLevel.name,
                        isConnected = net.isConnected
                    )
                }

                Timber.d("Red actual cargada: ${network?.ssid ?: "Ninguna"}")

            } catch (e: Exception) {
                Timber.e(e, "Error cargando red actual")

                // Track error for analytics
                analytics.logNonFatalError(
                    type = "wifi_scan_error",
                    message = e.message ?: "Unknown",
                    throwable = e
                )

                // e.message may be null, in which case the text reads "Error: null". The analytics
                // call above substitutes "Unknown" for a null message instead.
                _uiState.update { it.copy(isLoading = false, errorMessage = "Error: ${e.message}") }
            }
        }
    }
    
    /**
     * Starts scanning for nearby Wi-Fi networks
     */
    fun runNetworkScan() {
        scanJob?.cancel()
        scanJob = viewModelScope.launch {
            // A previous error is cleared as soon as a new scan starts.
            _uiState.update { it.copy(isScanning = true, errorMessage = null) }
            
            // A scan error only clears isScanning and sets the error text. The nearby and filtered
            // lists keep whatever the last successful scan produced.
            wifiScanner.scanNearbyNetworks()
                .catch { e ->
                    Timber.e(e, "Error en escaneo de redes")
                    _uiState.update { 
                        it.copy(isScanning = false, errorMessage = "Error escaneando: ${e.message}")
                    }
                }
                .collect { networks ->
                    _uiState.update { state ->
                        state.copy(
                            isScanning = false,
                            nearbyNetworks = networks,
                            filteredNetworks = applyFilter(networks, state.selectedFilter)
                        )
                    }
                    
                    // ✅ Track successful scan with analytics
                    analytics.logWifiScanStarted(networks.size)
                    
                    // ✅ Save to history and detect changes
                    saveToHistory(networks, _uiState.value.currentNetwork)
                    
                    Timber.d("${networks.size} redes cercanas encontradas")
                }
        }
    }
    
    /**
     * Triggers a new network scan using Android's API
     */
    fun refreshScan() {
        viewModelScope.launch {
            // Only a started scan sets isScanning. This method never clears it; the flag goes back
            // to false only when runNetworkScan's collector emits or fails. A refused start
            // leaves isScanning as it was and just sets the error text.
            val started = wifiScanner.startScan()
            if (started) {
                _uiState.update { it.copy(isScanning = true) }
            } else {
                _uiState.update { 
                    it.copy(errorMessage = "No se pudo iniciar escaneo. Verifica permisos y Wi-Fi.")
                }
            }
        }
    }
    
    /**
     * Sets the security filter for nearby networks list
     */
    fun setSecurityFilter(filter: SecurityFilter) {
        // The filtered list is recomputed from nearbyNetworks inside the same update. This way
        // selectedFilter and filteredNetworks cannot drift apart, even if a scan result arrives at
        // the same time.
        _uiState.update { state ->
            state.copy(
                selectedFilter = filter,
                filteredNetworks = applyFilter(state.nearbyNetworks, filter)
            )
        }

        // Track security filter usage for analytics
        analytics.logSecurityFilterApplied(filter.name)
    }
    
    /**
     * Maps each filter to exactly one security level: SECURE keeps only HIGH, CAUTION only MEDIUM,
     * INSECURE only LOW, and ALL returns the same list unchanged. The `when` has no else branch,
     * so adding a SecurityFilter value makes this fail to compile until it is mapped here.
     */
    private fun applyFilter(networks: List<WifiNetwork>, filter: SecurityFilter): List<WifiNetwork> {
        return when (filter) {
            SecurityFilter.ALL -> networks
            SecurityFilter.SECURE -> networks.filter { it.securityLevel == WifiNetwork.SecurityLevel.HIGH }
            SecurityFilter.CAUTION -> networks.filter { it.securityLevel == WifiNetwork.SecurityLevel.MEDIUM }
            SecurityFilter.INSECURE -> networks.filter { it.securityLevel == WifiNetwork.SecurityLevel.LOW }
        }
    }
    
    /**
     * Clears any error messages
     */
    fun clearError() {
        // Only the error text is reset; loading, scanning and the network lists are left
        // unchanged.
        _uiState.update { it.copy(errorMessage = null) }
    }
    
    /**
     * Save scan results to history and detect security changes
     */
    private fun saveToHistory(networks: List<WifiNetwork>, connectedNetwork: WifiNetwork?) {
        // Runs in its own coroutine so that history writes never hold up the scan collector. A
        // failure here is logged and reported, and it never touches uiState, so the scan result on
        // screen stays as it is.
        viewModelScope.launch {
            try {
                // Save the scan
                val scanId = historyRepository.saveScan(networks, connectedNetwork)
                Timber.d("Escaneo guardado en historial: ID=$scanId")

                // Detect changes from previous scan
                val latestScan = historyRepository.getLatestScan()
                // getLatestScan is read after saveScan, so the scan passed to detectChanges is
                // most likely the one just saved. detectChanges may return null, and an empty list
                // also produces no warnings.
                if (latestScan != null) {
                    // Compare with previous to detect anomalies
                    val changes = historyRepository.detectChanges(latestScan)
                    if (changes?.securityChanges?.isNotEmpty() == true) {
                        Timber.w("Cambios de seguridad detectados: ${changes.securityChanges.size} redes")
                        changes.securityChanges.forEach { change ->
                            Timber.w("  - ${change.ssid}: ${change.previousLevel} → ${change.currentLevel}")
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error guardando escaneo en historial")
                analytics.logNonFatalError(
                    type = "save_scan_history_error",
                    message = e.message ?: "Unknown",
                    throwable = e
                )
            }
        }
    }
}
