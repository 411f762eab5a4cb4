package com.example.carissaexcubitor.presentation.auth

/**
 * Estado de la pantalla de acceso; isLoggedIn abre la app en MainNavigation.
 */
data class AuthUiState(
    val isLoggedIn: Boolean = false,
    val isLoading: Boolean = false,
    val savedEmail: String = "",
    val errorMessage: String? = null,
    val successMessage: String? = null
)
