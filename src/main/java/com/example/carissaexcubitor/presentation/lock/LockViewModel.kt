/*
 * Holds the lock screen's state. It records whether the device has a screen lock, read once when
 * the view model is created and again on request. It also records whether the user has unlocked.
 */
package com.example.carissaexcubitor.presentation.lock

import androidx.lifecycle.ViewModel
import com.example.carissaexcubitor.domain.usecase.SecurityScanner
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Bloqueo de la app con el bloqueo de pantalla del dispositivo.
 */
data class LockUiState(
    val hasDeviceLock: Boolean = false,
    val isUnlocked: Boolean = false
)

@HiltViewModel
class LockViewModel @Inject constructor(
    private val securityScanner: SecurityScanner
) : ViewModel() {

    /**
     * The lock check runs at construction, so a lock set up later is seen only after
     * refreshDeviceLock.
     */
    private val _uiState = MutableStateFlow(LockUiState(hasDeviceLock = securityScanner.isScreenLockEnabled()))
    val uiState: StateFlow<LockUiState> = _uiState.asStateFlow()

    fun refreshDeviceLock() {
        _uiState.update { it.copy(hasDeviceLock = securityScanner.isScreenLockEnabled()) }
    }

    /**
     * Nothing here sets the flag back to false, so it stays true for the life of the view model.
     */
    fun onUnlocked() {
        _uiState.update { it.copy(isUnlocked = true) }
    }
}
