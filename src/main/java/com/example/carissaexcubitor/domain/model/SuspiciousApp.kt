package com.example.carissaexcubitor.domain.model

/**
 * App instalada que superó el umbral de riesgo del escáner.
 */
data class SuspiciousApp(
    val name: String,
    val packageName: String,
    val reason: String,
    val riskScore: Int,
    val isSystem: Boolean,
    val dangerousPermissions: List<String>,
    val installer: String?,
    val threatCategory: ThreatCategory,
    val reasonDetails: List<ThreatReason>,
    val firstInstallTime: Long?,
    val updateTime: Long?,
    val versionName: String?
) {
    val permissions: List<String> get() = dangerousPermissions

    /**
     * Riesgo HIGH o CRITICAL (puntaje mayor que 60).
     */
    val isSevere: Boolean get() = riskScore > 60
}
