/*
 * One timestamped activity entry with text, a Compose vector icon, type and severity.
 */
package com.example.carissaexcubitor.domain.model

data class ActivityItem(
    val timestamp: Long,
    val type: ActivityType,
    val title: String,
    val subtitle: String = "",
    val icon: androidx.compose.ui.graphics.vector.ImageVector,
    val severity: ActivitySeverity
)
