/*
 * Kind of a Threat, covering apps, devices, networks, files and URLs.
 */
package com.example.carissaexcubitor.domain.model

enum class ThreatType {
    APP,
    DEVICE,
    NETWORK,
    FILE,
    DOUBLE_EXTENSION,
    MIME_MISMATCH,
    EXECUTABLE_FILE,
    MALWARE_SIGNATURE,
    MALICIOUS_URL,
    SUSPICIOUS_BEHAVIOR
}
