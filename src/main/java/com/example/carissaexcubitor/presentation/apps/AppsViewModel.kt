/*
 * Scans for suspicious apps on the injected dispatcher and publishes the result through one
 * StateFlow of AppsUiState. Each load sets isLoading, sends every app to analytics with a severity
 * bucket, logs a summary, stores the list and then asks the health repository to refresh. Failures
 * other than cancellation clear isLoading and set a fixed error. Construction starts the first
 * load, and markAppAsResolved triggers another one.
 */
package com.example.carissaexcubitor.presentation.apps

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.carissaexcubitor.data.analytics.AnalyticsService
import com.example.carissaexcubitor.data.repository.SystemHealthRepository
import com.example.carissaexcubitor.data.repository.ThreatRepository
import com.example.carissaexcubitor.domain.usecase.SecurityScanner

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import timber.log.Timber

@HiltViewModel
class AppsViewModel @Inject constructor(
    private val securityScanner: SecurityScanner,
    private val threatRepository: ThreatRepository,
    private val systemHealthRepository: SystemHealthRepository,
    private val analytics: AnalyticsService,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Only this class writes the state; uiState exposes it read-only.
     */
    private val _uiState = MutableStateFlow(AppsUiState())
    val uiState: StateFlow<AppsUiState> = _uiState.asStateFlow()

    /**
     * The first scan starts as soon as the ViewModel is created.
     */
    init {
        loadSuspiciousApps()
    }

    fun loadSuspiciousApps() {
        // Each call launches its own coroutine, so overlapping calls can run at the same time and
        // the last one to finish writes the list.
        viewModelScope.launch(ioDispatcher) {
            try {
                // Clearing error here hides the previous failure message while a retry loads.
                _uiState.update { it.copy(isLoading = true, error = null) }

                val apps = securityScanner.getSuspiciousApps()

                // Registrar cada app sospechosa en analytics
                apps.forEach { app ->
                    val severity = when {
                        // The checks are strict: a score of 75 fails >80 but passes >60, so it is
                        // "HIGH", and exactly 80 is also "HIGH".
                        app.riskScore > 80 -> "CRITICAL"
                        app.riskScore > 60 -> "HIGH"
                        app.riskScore > 40 -> "MEDIUM"
                        else -> "LOW"
                    }

                    analytics.logMaliciousAppDetected(
                        packageName = app.packageName,
                        severity = severity,
                        indicators = listOf(
                            app.reason,
                            "Categoría: ${app.threatCategory.name}",
                            "Score: ${app.riskScore}",
                            "Permisos: ${app.permissions.size}"
                        )
                    )
                }

                // Log resumen si hay apps sospechosas
                if (apps.isNotEmpty()) {
                    val criticalCount = apps.count { it.riskScore > 80 }
                    // For whole-number scores these ranges match the severity buckets above, so 75
                    // counts as HIGH here too, and LOW apps are not counted.
                    val highCount = apps.count { it.riskScore in 61..80 }
                    val mediumCount = apps.count { it.riskScore in 41..60 }
                    val spywareCount = apps.count { it.threatCategory.name == "SPYWARE" }
                    val trojanCount = apps.count { it.threatCategory.name == "TROJAN" }

                    Timber.w("${apps.size} apps sospechosas detectadas")
                    Timber.w("  - CRITICAL: $criticalCount")
                    Timber.w("  - HIGH: $highCount")
                    Timber.w("  - MEDIUM: $mediumCount")
                    Timber.w("  - Categorias: SPYWARE=$spywareCount, TROJAN=$trojanCount")
                }

                _uiState.update {
                    it.copy(
                        suspiciousApps = apps,
                        isLoading = false
                    )
                }

                // Runs only after a successful load has been published.
                systemHealthRepository.updateAppsHealth()

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.e(e, "Error loading suspicious apps")
                analytics.logNonFatalError("load_suspicious_apps_error", e.message ?: "Unknown", e)
                // suspiciousApps is kept, so the list from an earlier successful load stays
                // visible beside the error.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "Error al cargar aplicaciones"
                    )
                }
            }
        }
    }

    /**
     * Logs the package name and then reruns loadSuspiciousApps; the package name is not passed on.
     */
    fun markAppAsResolved(packageName: String) {
        viewModelScope.launch(ioDispatcher) {
            try {
                Timber.d("Marking app as resolved: $packageName")
                loadSuspiciousApps()
            } catch (e: Exception) {
                Timber.e(e, "Error marking app as resolved")
            }
        }
    }
}
