/*
 * Drives a first-run scan screen. Creating the ViewModel launches a scan coroutine that steps
 * through ScanPhase values with fixed pauses. It then runs the repository's full system scan under
 * a 15-second limit and marks the scan complete. The UI sees progress only through the uiState
 * StateFlow, and each change is an atomic copy-based update. A timeout or exception sets an error
 * message and enables skipping, and skipScan lets the UI finish without a successful scan.
 */
package com.example.carissaexcubitor.presentation.initialscan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.carissaexcubitor.data.analytics.AnalyticsService
import com.example.carissaexcubitor.data.repository.SystemHealthRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import timber.log.Timber

/**
 * ViewModel for initial setup scan.
 * Performs comprehensive first-run security checks.
 */
@HiltViewModel
class InitialScanViewModel @Inject constructor(
    private val systemHealthRepository: SystemHealthRepository,
    private val analytics: AnalyticsService,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {
    
    /**
     * This is the single writable state, and only this class changes it. The UI observes the
     * read-only view below.
     */
    private val _uiState = MutableStateFlow(InitialScanUiState())
    val uiState: StateFlow<InitialScanUiState> = _uiState.asStateFlow()
    
    init {
        // The scan starts as soon as the ViewModel is created, so the screen needs no explicit
        // call. The UI may still see the idle default state first.
        startInitialScan()
    }
    
    fun startInitialScan() {
        // This runs inside viewModelScope on the injected dispatcher, so clearing the ViewModel
        // cancels it. Each call launches a separate coroutine.
        viewModelScope.launch(ioDispatcher) {
            try {
                val startTime = System.currentTimeMillis()
                
                _uiState.update { it.copy(isScanning = true, currentPhase = ScanPhase.DEVICE) }
                
                // Phase 1: Device Health
                delay(300)
                analytics.logCustomEvent("initial_scan_started", emptyMap())
                // The first four phases only advance progress with fixed pauses (300 + 200 + 200 +
                // 200 = 900 ms). The repository scan below is the only real work here.
                _uiState.update { it.copy(progress = 0.2f, currentPhase = ScanPhase.DEVICE) }
                
                // Phase 2: App Scan
                _uiState.update { it.copy(progress = 0.4f, currentPhase = ScanPhase.APPS) }
                delay(200)
                
                // Phase 3: Storage Scan
                _uiState.update { it.copy(progress = 0.6f, currentPhase = ScanPhase.STORAGE) }
                delay(200)
                
                // Phase 4: File Scan
                _uiState.update { it.copy(progress = 0.8f, currentPhase = ScanPhase.FILES) }
                delay(200)
                
                // Perform full system scan with timeout
                Timber.d("Starting full system scan...")
                try {
                    // If scanFullSystem runs past 15000 ms, withTimeout cancels it and throws
                    // TimeoutCancellationException. The inner catch handles that before the outer
                    // catch sees it.
                    withTimeout(15000L) { // 15 second timeout for initial scan
                        systemHealthRepository.scanFullSystem()
                        Timber.d("Full system scan completed")
                    }
                } catch (e: TimeoutCancellationException) {
                    Timber.e("Initial scan TIMED OUT after 15s")
                    _uiState.update {
                        it.copy(
                            error = "El escaneo tomó demasiado tiempo. Intenta reiniciar la app.",
                            canSkip = true
                        )
                    }
                    // Returning here skips the network phase, the completion state and the
                    // completion event, so isComplete stays false.
                    return@launch
                }
                
                // Phase 5: Network
                _uiState.update { it.copy(progress = 0.9f, currentPhase = ScanPhase.NETWORK) }
                // The network phase appears only after the full scan returns, and it is a fixed
                // 200 ms pause.
                delay(200)
                
                // Complete
                _uiState.update {
                    it.copy(
                        isScanning = false,
                        progress = 1.0f,
                        currentPhase = ScanPhase.COMPLETED,
                        isComplete = true
                    )
                }
                
                // This covers the pauses plus the scan. For example, a 2000 ms scan gives about
                // 300 + 200 + 200 + 200 + 2000 + 200 = 3100 ms.
                val duration = System.currentTimeMillis() - startTime
                analytics.logCustomEvent("initial_scan_completed", mapOf("duration_ms" to duration))
                
                Timber.i("Initial scan completed successfully in ${duration}ms")
            } catch (e: Exception) {
                Timber.e(e, "Error during initial scan")
                // Any other exception ends scanning, shows its message or the fallback text, and
                // enables skipping.
                _uiState.update {
                    it.copy(
                        isScanning = false,
                        error = e.message ?: "Error durante el escaneo",
                        canSkip = true
                    )
                }
            }
        }
    }
    
    /**
     * This marks the flow complete but does not cancel the scan coroutine, which can still write
     * progress or errors afterwards.
     */
    fun skipScan() {
        _uiState.update { it.copy(isComplete = true) }
        analytics.logCustomEvent("initial_scan_skipped", emptyMap())
        Timber.w("Initial scan skipped by user")
    }
}
