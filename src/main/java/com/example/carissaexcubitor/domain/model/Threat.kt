/*
 * Holds one detected threat: its type, risk score, severity flag, optional package or file path,
 * and resolution state.
 */
package com.example.carissaexcubitor.domain.model

data class Threat(
    val id: Long = 0,
    val timestamp: Long,
    val threatType: ThreatType,
    val name: String,
    val description: String,
    val riskScore: Int,
    val isSevere: Boolean,
    val packageName: String? = null,
    val filePath: String? = null,
    val isResolved: Boolean = false,
    val resolvedAt: Long? = null
)
