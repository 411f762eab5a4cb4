/*
 * Holds one immutable snapshot of what the home screen shows: scan progress and result, threat and
 * scan counters, system health, patch info, streaks and recent activity. The defaults describe a
 * device never scanned, marked secure, with zero counts and "Nunca" as the last scan text.
 */
package com.example.carissaexcubitor.presentation.home

import com.example.carissaexcubitor.domain.model.ActivityItem
import com.example.carissaexcubitor.domain.model.MilestoneInfo
import com.example.carissaexcubitor.domain.model.SecurityPatchInfo
import com.example.carissaexcubitor.domain.model.SystemHealthState
import com.example.carissaexcubitor.domain.model.SystemStatus

/**
 * As a data class, changes are made with copy(), and two states are equal only when every field
 * matches.
 */
data class HomeUiState(
    val isScanning: Boolean = false,
    val scanProgress: Float = 0f,
    val isSecure: Boolean = true,
    val systemStatus: SystemStatus? = null,
    val lastScanTime: String = "Nunca",
    val activeThreatCount: Int = 0,
    val error: String? = null,
    val systemHealth: SystemHealthState? = null,
    val nextScanTimeMillis: Long? = null,
    val isPeriodicScanActive: Boolean = false,
    val totalScansCount: Int = 0,
    val totalThreatsBlocked: Int = 0,
    val securityPatchInfo: SecurityPatchInfo? = null,
    val currentStreak: Int = 0,
    val bestStreak: Int = 0,
    val nextMilestone: MilestoneInfo? = null,
    val activityTimeline: List<ActivityItem> = emptyList()
)
