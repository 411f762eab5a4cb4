/*
 * Drives email-and-password sign-in, sign-up and password reset for the login screen through a
 * single AuthUiState flow. The first state is read synchronously from the auth service. If no
 * session is active, a background auto-login may later set isLoggedIn. signIn and createAccount
 * validate their input and then share runAuth, which toggles isLoading, clears old messages and,
 * on success, marks the user logged in. sendPasswordReset uses the same loading pattern but only
 * sets a message, and signOut resets the whole state.
 */
package com.example.carissaexcubitor.presentation.auth

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.data.analytics.AnalyticsService
import com.example.carissaexcubitor.data.firebase.FirebaseAuthService
import com.google.firebase.auth.FirebaseAuthException
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Acceso con correo y contraseña a través de [FirebaseAuthService].
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authService: FirebaseAuthService,
    private val analytics: AnalyticsService,
    @ApplicationContext context: Context
) : ViewModel() {

    /**
     * Seeded from the service at construction, so a screen opened with an existing session sees
     * isLoggedIn true from its first frame. A null saved email becomes an empty string.
     */
    private val _uiState = MutableStateFlow(
        AuthUiState(isLoggedIn = authService.isLoggedIn(), savedEmail = authService.getSavedEmail() ?: "")
    )
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /**
     * This block can read _uiState only because _uiState is declared above it; Kotlin runs
     * property initialisers and init blocks in source order. A failed auto-login is ignored and
     * leaves the state as it was.
     */
    init {
        // Recordar sesión: entra sola con la sesión guardada
        if (!_uiState.value.isLoggedIn) {
            viewModelScope.launch {
                authService.tryAutoLogin().onSuccess {
                    Timber.i("Auto-login correcto")
                    _uiState.update { it.copy(isLoggedIn = true) }
                }
            }
        }
    }

    /**
     * isBlank also rejects whitespace-only input such as "   " without calling the service. The
     * email is trimmed but the password is passed exactly as typed. map { } discards the result
     * value, so runAuth receives a Result<Unit>.
     */
    fun signIn(email: String, password: String, rememberMe: Boolean) {
        if (email.isBlank() || password.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Ingresa tu correo y contraseña", successMessage = null) }
            return
        }
        runAuth("login") { authService.signInWithEmail(email.trim(), password, rememberMe).map { } }
    }

    fun createAccount(email: String, password: String) {
        if (email.isBlank() || password.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Ingresa tu correo y contraseña", successMessage = null) }
            return
        }
        runAuth("sign_up") { authService.createAccount(email.trim(), password).map { } }
    }

    fun sendPasswordReset(email: String) {
        if (email.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Ingresa tu correo para restablecer la contraseña", successMessage = null) }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, successMessage = null) }
            authService.sendPasswordResetEmail(email.trim())
                .onSuccess { _uiState.update { it.copy(isLoading = false, successMessage = "Te enviamos un correo para restablecer la contraseña") } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, errorMessage = errorText(e)) } }
        }
    }

    /**
     * Replaces the state with a fresh default, which clears loading, messages and isLoggedIn. The
     * saved email is re-read after sign-out, so the field keeps whatever the service still stores.
     */
    fun signOut() {
        authService.signOut()
        _uiState.update { AuthUiState(savedEmail = authService.getSavedEmail() ?: "") }
    }

    fun clearMessages() {
        _uiState.update { it.copy(errorMessage = null, successMessage = null) }
    }

    /**
     * Shared by sign-in and sign-up. The event name is also the analytics event, which is logged
     * with no parameters and only on success.
     */
    private fun runAuth(event: String, call: suspend () -> Result<Unit>) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, successMessage = null) }
            call()
                .onSuccess {
                    analytics.logCustomEvent(event, emptyMap())
                    _uiState.update { it.copy(isLoading = false, isLoggedIn = true) }
                }
                .onFailure { e ->
                    Timber.w("Acceso fallido ($event): ${e.message}")
                    _uiState.update { it.copy(isLoading = false, errorMessage = errorText(e)) }
                }
        }
    }

    /**
     * Only FirebaseAuthException carries errorCode. Any other throwable, such as a network
     * exception, yields null and falls to the generic message.
     */
    private fun errorText(e: Throwable): String = when ((e as? FirebaseAuthException)?.errorCode) {
        "ERROR_WRONG_PASSWORD" -> "Contraseña incorrecta"
        "ERROR_USER_NOT_FOUND" -> "No existe una cuenta con este correo"
        "ERROR_INVALID_EMAIL" -> "El correo no es válido"
        "ERROR_EMAIL_ALREADY_IN_USE" -> "Ya existe una cuenta con este correo"
        "ERROR_WEAK_PASSWORD" -> "La contraseña debe tener al menos 6 caracteres"
        else -> "No se pudo completar la operación. Inténtalo de nuevo"
    }
}
