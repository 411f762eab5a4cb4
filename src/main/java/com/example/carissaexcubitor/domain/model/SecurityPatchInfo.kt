package com.example.carissaexcubitor.domain.model

/**
 * Versión de Android y antigüedad del parche de seguridad.
 */
data class SecurityPatchInfo(
    val androidVersion: String,
    val apiLevel: Int,
    val securityPatchDate: String,
    val monthsOld: Int,
    val status: PatchStatus
)
