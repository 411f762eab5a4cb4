/*
 * Enumerates the malware and privacy threat categories, UNKNOWN included.
 */
package com.example.carissaexcubitor.domain.model

enum class ThreatCategory {
    SPYWARE,
    ADWARE,
    TROJAN,
    PRIVACY_RISK,
    ROOTKIT,
    UNKNOWN
}
