package com.example.carissaexcubitor.security.firewall.presentation

/**
 * Estado de la UI para la gestión de la Blocklist.
 * 
 * @property blockedDomains Lista de dominios actualmente bloqueados.
 * @property inputText Texto actual en el campo de entrada.
 * @property errorMessage Mensaje de error a mostrar (null si no hay error).
 * @property successMessage Mensaje de éxito a mostrar (null si no hay mensaje).
 */
data class BlocklistUiState(
    val blockedDomains: List<String> = emptyList(),
    val inputText: String = "",
    val errorMessage: String? = null,
    val successMessage: String? = null
)
