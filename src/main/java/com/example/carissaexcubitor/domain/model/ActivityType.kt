/*
 * Distinguishes scan entries from threat entries in activity items.
 */
package com.example.carissaexcubitor.domain.model

enum class ActivityType {
    SCAN, THREAT
}
