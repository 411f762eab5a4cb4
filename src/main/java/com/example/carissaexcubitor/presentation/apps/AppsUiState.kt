/*
 * Holds the apps screen state: scanned suspicious apps, a loading flag and an error message.
 */
package com.example.carissaexcubitor.presentation.apps

import com.example.carissaexcubitor.domain.model.SuspiciousApp

data class AppsUiState(
    val suspiciousApps: List<SuspiciousApp> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
