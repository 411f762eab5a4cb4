/*
 * Severity levels, declared most severe first, so ordinal order puts CRITICAL before LOW.
 */
package com.example.carissaexcubitor.domain.model

enum class ThreatSeverity {
    CRITICAL,
    HIGH,
    MEDIUM,
    LOW
}
