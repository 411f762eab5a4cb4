/*
 * Immutable snapshot of the security screen: the threat list, loading and error state, device risk
 * flags, per-category counts and system health.
 */
package com.example.carissaexcubitor.presentation.security

import com.example.carissaexcubitor.domain.model.SystemHealthState
import com.example.carissaexcubitor.domain.model.Threat

/**
 * hasStoragePermission defaults to true, while every other flag defaults to false.
 */
data class SecurityUiState(
    val threats: List<Threat> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val deviceRisk: Boolean = false,
    val isLockEnabled: Boolean = false,
    val isRooted: Boolean = false,
    val isAdbEnabled: Boolean = false,
    val suspiciousAppsCount: Int = 0,
    val suspiciousFilesCount: Int = 0,
    val deviceThreatsCount: Int = 0,
    val networkThreatsCount: Int = 0,
    val hasStoragePermission: Boolean = true,
    val systemHealth: SystemHealthState = SystemHealthState()
)
