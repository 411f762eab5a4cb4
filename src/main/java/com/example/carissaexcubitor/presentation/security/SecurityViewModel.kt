/*
 * Builds the security screen's state by merging three sources into one StateFlow: a live threat
 * list, one-shot device checks and a system-health stream. Threat emissions are counted by type,
 * and each emission then triggers a separate recount that adds dangerous files from the cleaning
 * analysis to the file count. refresh() clears the cleaning cache before it restarts the threat
 * collector and status check, then asks the health repository to recompute, and those results
 * arrive through the health observer.
 */
package com.example.carissaexcubitor.presentation.security

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.data.analytics.AnalyticsService
import com.example.carissaexcubitor.data.repository.SystemHealthRepository
import com.example.carissaexcubitor.data.repository.ThreatRepository
import com.example.carissaexcubitor.data.storage.CleaningRepository
import com.example.carissaexcubitor.domain.model.ThreatType
import com.example.carissaexcubitor.domain.usecase.SecurityScanner
import com.example.carissaexcubitor.util.StoragePermissionsHelper
import dagger.hilt.android.qualifiers.ApplicationContext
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

@HiltViewModel
class SecurityViewModel @Inject constructor(
    private val threatRepository: ThreatRepository,
    private val securityScanner: SecurityScanner,
    private val analytics: AnalyticsService,
    private val cleaningRepository: CleaningRepository,
    private val systemHealthRepository: SystemHealthRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Starts from the default SecurityUiState, and every later write goes through update with
     * copy, so each writer changes only its own fields.
     */
    private val _uiState = MutableStateFlow(SecurityUiState())
    val uiState: StateFlow<SecurityUiState> = _uiState.asStateFlow()

    // Un solo colector del flujo de amenazas: refresh() sustituye el anterior
    private var threatsJob: Job? = null
    // Archivos sospechosos según la tabla de amenazas, base a la que se suman los peligrosos
    private var threatFilesCount = 0

    /**
     * These calls launch three independent coroutines, so their results may reach the state in any
     * order.
     */
    init {
        loadThreats()
        loadSecurityStatus()
        observeSystemHealth()
    }

    private fun loadThreats() {
        // The previous collector is cancelled before a new one is stored, so two threat collectors
        // never write counts at the same time.
        threatsJob?.cancel()
        threatsJob = viewModelScope.launch {
            
            threatRepository.getActiveThreats()
                .catch { error ->
                    Timber.e(error, "Error loading threats")
                    // After catch handles an upstream error the flow completes, so threat counts
                    // stop updating until refresh() starts a new collector.
                    _uiState.update {
                        it.copy(error = "Error al cargar amenazas")
                    }
                }
                .collect { threats ->
                    
                    
                    val suspiciousApps = threats.count { it.threatType == ThreatType.APP }
                    // Seven file-related types count as suspicious files. A threat whose type is
                    // in none of the four counts appears only in the threats list.
                    val suspiciousFiles = threats.count { 
                        it.threatType == ThreatType.FILE || 
                        it.threatType == ThreatType.DOUBLE_EXTENSION || 
                        it.threatType == ThreatType.MIME_MISMATCH ||
                        it.threatType == ThreatType.EXECUTABLE_FILE ||
                        it.threatType == ThreatType.MALWARE_SIGNATURE ||
                        it.threatType == ThreatType.MALICIOUS_URL ||
                        it.threatType == ThreatType.SUSPICIOUS_BEHAVIOR
                    }
                    val deviceThreats = threats.count { it.threatType == ThreatType.DEVICE }
                    val networkThreats = threats.count { it.threatType == ThreatType.NETWORK }
                    // The table count is kept as a base so the dangerous-file addition never
                    // compounds. For example, 3 table files plus 2 dangerous files gives 5, and
                    // the next emission starts again from 3 rather than from 5.
                    threatFilesCount = suspiciousFiles
                    
                    // Runs on every emission, including the first emission after each refresh.
                    analytics.logAppSecurityScan(threats.size, suspiciousApps)
                    
                    _uiState.update {
                        it.copy(
                            threats = threats,
                            suspiciousAppsCount = suspiciousApps,
                            suspiciousFilesCount = suspiciousFiles,
                            deviceThreatsCount = deviceThreats,
                            networkThreatsCount = networkThreats
                        )
                    }
                    
                    
                    // Called after the counts are written, so the UI can briefly show the table
                    // count before the adjusted total.
                    updateDangerousFilesCount()
                }
        }
    }
    
    private fun updateDangerousFilesCount() {
        // Launched directly in viewModelScope rather than as a child of threatsJob, so cancelling
        // the collector does not cancel a recount already running.
        viewModelScope.launch {
            try {
                
                val categories = cleaningRepository.analyzeCleaningCategories()
                // The category is matched by its display name. If no category matches, the count
                // falls back to 0.
                val dangerousCategory = categories.find { it.type.displayName == "Peligrosos" }
                val dangerousFilesCount = dangerousCategory?.fileCount ?: 0
                
                // With zero dangerous files the state keeps the table count that the collector has
                // just written.
                if (dangerousFilesCount > 0) {
                    
                    _uiState.update {
                        it.copy(
                            // Sumar los archivos peligrosos al contador de la tabla de amenazas
                            suspiciousFilesCount = threatFilesCount + dangerousFilesCount
                        )
                    }
                }
            } catch (e: Exception) {
                // Failures are only logged, and suspiciousFilesCount keeps the table-only value.
                Timber.e(e, "Error updating dangerous files count")
            }
        }
    }
    
    
    fun refresh() {
        viewModelScope.launch {
            // The cache is cleared before the new collector starts, so the recount after its first
            // emission recomputes the cleaning categories.
            cleaningRepository.invalidateCache() // Invalidar caché de limpieza para forzar recalculo
            // Each refresh replaces the threat-flow collector, so only one updates the state.
            loadThreats()
            loadSecurityStatus()
            // Actualizar todas las métricas del sistema
            systemHealthRepository.updateAppsHealth()
            systemHealthRepository.updateStorageHealth()
            systemHealthRepository.updateFilesHealth()
            systemHealthRepository.updateNetworkHealth()
        }
    }
    
    private fun observeSystemHealth() {
        viewModelScope.launch {
            // If this stream errors, the error is logged and health updates stop for the life of
            // the ViewModel.
            systemHealthRepository.healthState
                .catch { error ->
                    Timber.e(error, "Error observing system health")
                }
                .collect { healthState ->
                    _uiState.update {
                        it.copy(systemHealth = healthState)
                    }
                }
        }
    }
    
    private fun loadSecurityStatus() {
        viewModelScope.launch {
            try {
                val isRooted = securityScanner.isDeviceRooted()
                val isAdbEnabled = securityScanner.isAdbEnabled()
                // The device-risk flag is derived from root or ADB alone. For example, a rooted
                // device with ADB disabled still reports true.
                val isDeviceAtRisk = isRooted || isAdbEnabled
                val isScreenLockEnabled = securityScanner.isScreenLockEnabled()
                // Permission is re-read each time the status loads, so a refresh picks up a
                // permission granted in the meantime.
                val hasStoragePermission = StoragePermissionsHelper.hasStoragePermission(context)
                
                // Actualizar estado del dispositivo para el health state
                systemHealthRepository.updateDeviceHealth()
                
                _uiState.update {
                    it.copy(
                        isRooted = isRooted,
                        isAdbEnabled = isAdbEnabled,
                        deviceRisk = isDeviceAtRisk,
                        isLockEnabled = isScreenLockEnabled,
                        hasStoragePermission = hasStoragePermission
                    )
                }
            } catch (error: Exception) {
                Timber.e(error, "Error loading security status")
                // If any check throws, none of the status fields change. The error goes to
                // analytics, with "Unknown" as the message when the exception has none.
                analytics.logNonFatalError(
                    type = "security_scan_error",
                    message = error.message ?: "Unknown",
                    throwable = error
                )
            }
        }
    }
}
