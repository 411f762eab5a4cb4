/*
 * Three severity levels that can be assigned to activity entries.
 */
package com.example.carissaexcubitor.domain.model

enum class ActivitySeverity {
    SUCCESS, WARNING, CRITICAL
}
