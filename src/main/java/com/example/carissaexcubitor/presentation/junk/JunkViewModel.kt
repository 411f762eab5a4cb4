/*
 * Runs the junk-file screen by holding one JunkUiState in a StateFlow that the UI observes.
 * Construction starts a scan at once. A scan asks SecurityScanner for files and stores them, and
 * cleaning passes that stored list back to it for deletion, then reports the file count and bytes
 * freed to analytics. Both jobs run on the injected dispatcher and replace state through
 * copy-based updates, so progress flags, results and errors reach the UI as they change. Failures
 * are caught, logged and turned into a fixed error message rather than thrown.
 */
package com.example.carissaexcubitor.presentation.junk

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.data.analytics.AnalyticsService
import com.example.carissaexcubitor.domain.usecase.SecurityScanner
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class JunkViewModel @Inject constructor(
    private val securityScanner: SecurityScanner,
    private val analytics: AnalyticsService,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Only this class writes the mutable flow; uiState exposes it read-only.
     */
    private val _uiState = MutableStateFlow(JunkUiState())
    val uiState: StateFlow<JunkUiState> = _uiState.asStateFlow()

    init {
        // Starting the scan here gives the screen results without the UI having to ask.
        scanJunkFiles()
    }

    fun scanJunkFiles() {
        viewModelScope.launch(ioDispatcher) {
            try {
                // Clears cleaningDone and any old error, so a rescan does not keep showing the
                // outcome of the previous run.
                _uiState.update {
                    it.copy(
                        isScanning = true,
                        cleaningDone = false,
                        error = null
                    )
                }

                val junkFiles = securityScanner.scanForJunkFiles()

                _uiState.update {
                    it.copy(
                        junkFiles = junkFiles,
                        isScanning = false
                    )
                }

                Timber.d("Found ${junkFiles.size} junk files")
            } catch (e: Exception) {
                Timber.e(e, "Error scanning junk files")
                _uiState.update {
                    it.copy(
                        isScanning = false,
                        error = "Error al escanear archivos basura"
                    )
                }
            }
        }
    }

    fun cleanJunkFiles() {
        viewModelScope.launch(ioDispatcher) {
            try {
                _uiState.update {
                    it.copy(
                        isCleaning = true,
                        error = null
                    )
                }

                // Deletes exactly the list from the last scan. For example, if deleteJunkFiles
                // reports 4096 bytes for 3 files, analytics gets 3 and 4096, and the state ends
                // with freedSpace 4096 and an empty junkFiles.
                val filesToDelete = _uiState.value.junkFiles
                val freedBytes = securityScanner.deleteJunkFiles(filesToDelete)

                analytics.logJunkCleaned(
                    filesCount = filesToDelete.size,
                    bytesFreed = freedBytes
                )

                _uiState.update {
                    it.copy(
                        junkFiles = emptyList(),
                        isCleaning = false,
                        cleaningDone = true,
                        freedSpace = freedBytes
                    )
                }

                Timber.i("Cleaned $freedBytes bytes of junk")
            } catch (e: Exception) {
                Timber.e(e, "Error cleaning junk files")
                // Only cleaning failures reach analytics; scan failures are only logged.
                analytics.logNonFatalError(
                    type = "junk_cleaning_error",
                    message = e.message ?: "Unknown",
                    throwable = e
                )

                _uiState.update {
                    it.copy(
                        isCleaning = false,
                        error = "Error al limpiar archivos"
                    )
                }
            }
        }
    }

    fun reset() {
        // Wipes results, flags and freed space before rescanning, so the UI sees the default state
        // until the launched scan sets isScanning.
        _uiState.value = JunkUiState()
        scanJunkFiles()
    }
}
