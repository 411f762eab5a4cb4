/*
 * Holds the settings screen's state in one StateFlow and fills it from several sources. On
 * construction it reads the saved toggles, collects scan statistics from two repository flows,
 * checks permissions and fetches system status. The last three run as coroutines, so their fields
 * arrive later. Each writer uses update with copy and changes only its own fields, so loaders that
 * finish in any order keep each other's values. The toggle setters save to SettingsManager and
 * then mirror the new value into the state.
 */
package com.example.carissaexcubitor.presentation.settings

import android.content.Context
import android.content.pm.PackageManager
import android.net.VpnService

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.carissaexcubitor.SettingsManager
import com.example.carissaexcubitor.data.monitoring.UsageStatsService
import com.example.carissaexcubitor.data.repository.ScanHistoryRepository
import com.example.carissaexcubitor.data.repository.ThreatRepository
import com.example.carissaexcubitor.domain.usecase.SecurityScanner

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

import timber.log.Timber

@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val scanHistoryRepository: ScanHistoryRepository,
    private val threatRepository: ThreatRepository,
    private val usageStatsService: UsageStatsService,
    private val securityScanner: SecurityScanner,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Only this class writes the state; callers get the read-only view.
     */
    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /**
     * loadSettings runs synchronously, so the toggles hold saved values before anyone collects.
     * The other three launch coroutines, so their fields show SettingsUiState defaults until they
     * complete.
     */
    init {
        loadSettings()
        loadStatistics()
        checkPermissions()
        loadSystemStatus()
    }

    private fun loadSettings() {
        // Read the persisted values from SettingsManager
        val realtimeScan = SettingsManager.isRealtimeScanEnabled(context)
        val notifications = SettingsManager.areNotificationsEnabled(context)

        // update applies the copy atomically against the current value, so a loader writing other
        // fields at the same moment is not lost.
        _uiState.update {
            it.copy(
                realtimeScanEnabled = realtimeScan,
                notificationsEnabled = notifications
            )
        }
    }

    private fun loadStatistics() {
        viewModelScope.launch {
            // combine emits only after both flows have emitted once, then again whenever either
            // changes. For example, if the scan count goes from 5 to 6, it emits 6 paired with the
            // latest threat total.
            combine(
                scanHistoryRepository.getScanCount(),
                scanHistoryRepository.getTotalThreatsDetected()
            ) { scans, threats ->
                scans to threats
            }.catch { e ->
                Timber.e(e, "Error loading statistics")
            }.collect { (scans, threats) ->
                _uiState.update {
                    // An error caught above ends this collection without retry, so both counts
                    // keep their last values.
                    it.copy(
                        totalScans = scans,
                        totalThreatsDetected = threats
                    )
                }
            }
        }
    }

    /**
     * The value is saved before the state changes. If saving throws, the state stays unchanged.
     */
    fun setRealtimeScanEnabled(enabled: Boolean) {
        // Persist the setting and update the UI state
        SettingsManager.setRealtimeScanEnabled(context, enabled)
        _uiState.update { it.copy(realtimeScanEnabled = enabled) }
        Timber.d("Realtime scan set to: $enabled")
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        // Persist the setting and update the UI state
        SettingsManager.setNotificationsEnabled(context, enabled)
        _uiState.update { it.copy(notificationsEnabled = enabled) }
        Timber.d("Notifications set to: $enabled")
    }

    /**
     * Developer mode exists only in memory. loadSettings never reads it, so it resets to the
     * default when the ViewModel is recreated.
     */
    fun enableDeveloperMode() {
        _uiState.update { it.copy(developerModeEnabled = true) }
        Timber.d("Developer mode enabled")
    }

    private fun loadSystemStatus() {
        // On any exception, systemStatus keeps its default value and the error is only logged.
        viewModelScope.launch(ioDispatcher) {
            try {
                val status = securityScanner.getSystemStatus()
                _uiState.update { it.copy(systemStatus = status) }
            } catch (e: Exception) {
                Timber.e(e, "Error loading system status")
            }
        }
    }

    /**
     * This is public, so the screen can call it again after init to refresh allPermissionsGranted.
     */
    fun checkPermissions() {
        viewModelScope.launch {
            try {
                val hasUsageStats = usageStatsService.hasUsageStatsPermission()
                // VpnService.prepare returns null once the user has already consented to this
                // app's VPN. A returned intent means consent is still needed.
                val hasVpnPermission = VpnService.prepare(context) == null

                // Check additional permissions similarly to PermissionsScreen
                val hasLocationPermission = context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                val hasAllFilesAccess = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    android.os.Environment.isExternalStorageManager()
                } else {
                    true // All-files access does not exist before Android 11
                }
                val hasNearbyWifi = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    context.checkSelfPermission(android.Manifest.permission.NEARBY_WIFI_DEVICES) == PackageManager.PERMISSION_GRANTED
                } else {
                    true // Permission does not exist before Android 13
                }

                // Synchronize with PermissionsScreen behavior: all permissions must be granted
                val allGranted = hasUsageStats && hasVpnPermission && hasLocationPermission && 
                                 hasAllFilesAccess && hasNearbyWifi
                // Only the combined flag is stored, and one missing permission makes it false. The
                // individual results appear only in the debug log.
                _uiState.update {
                    it.copy(allPermissionsGranted = allGranted)
                }
                Timber.d("Permission check (synchronized with PermissionsScreen): allPermissionsGranted = $allGranted (usage=$hasUsageStats, vpn=$hasVpnPermission, location=$hasLocationPermission, files=$hasAllFilesAccess, wifi=$hasNearbyWifi)")
            } catch (e: Exception) {
                Timber.e(e, "Error checking permissions")
            }
        }
    }
}
