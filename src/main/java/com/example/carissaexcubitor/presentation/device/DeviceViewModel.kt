/*
 * Publishes device security checks from SecurityScanner as a StateFlow of DeviceUiState. The
 * screen also uses it to open and close the ADB and screen-lock guides. Every write goes through
 * update on the same flow, so a scan result and a guide toggle can interleave without either
 * losing the other's fields.
 */
package com.example.carissaexcubitor.presentation.device

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.data.repository.ThreatRepository
import com.example.carissaexcubitor.domain.usecase.SecurityScanner
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class DeviceViewModel @Inject constructor(
    private val securityScanner: SecurityScanner,
    private val threatRepository: ThreatRepository,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * isLoading starts true and becomes false once the first scan has been applied.
     */
    private val _uiState = MutableStateFlow(DeviceUiState())
    val uiState: StateFlow<DeviceUiState> = _uiState.asStateFlow()

    init {
        loadDeviceSecurity()
    }

    private fun loadDeviceSecurity() {
        // Unlike refresh, this uses viewModelScope's own dispatcher, and it resolves no threats.
        viewModelScope.launch {
            val rooted = securityScanner.isDeviceRooted()
            val adb = securityScanner.isAdbEnabled()
            val lock = securityScanner.isScreenLockEnabled()
            // Only the checked fields change, so a guide opened before the scan finishes stays open.
            _uiState.update { it.copy(
                isRooted = rooted,
                isAdbEnabled = adb,
                isLockEnabled = lock,
                isLoading = false
            ) }
        }
    }

    /**
     * The two guide flags are independent, so showing one does not hide the other.
     */
    fun showAdbGuide() {
        _uiState.update { it.copy(showAdbGuide = true) }
    }
    fun hideAdbGuide() {
        _uiState.update { it.copy(showAdbGuide = false) }
    }
    fun showLockGuide() {
        _uiState.update { it.copy(showLockGuide = true) }
    }
    fun hideLockGuide() {
        _uiState.update { it.copy(showLockGuide = false) }
    }

    fun refresh() {
        viewModelScope.launch(ioDispatcher) {
            val rooted = securityScanner.isDeviceRooted()
            val adb = securityScanner.isAdbEnabled()
            val lock = securityScanner.isScreenLockEnabled()

            // Resuelve amenazas de dispositivo según el estado verificado
            if (!adb) threatRepository.resolveDeviceThreat("Depuración USB")
            if (lock) threatRepository.resolveDeviceThreat("bloqueo de pantalla")

            // Only the checked fields change, so an open ADB or lock guide stays open. When
            // refreshes overlap, the last one to finish wins.
            _uiState.update { it.copy(
                isRooted = rooted,
                isAdbEnabled = adb,
                isLockEnabled = lock,
                isLoading = false
            ) }
        }
    }
}
