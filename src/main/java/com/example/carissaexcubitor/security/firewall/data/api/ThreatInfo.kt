/*
 * Describes what to check: which threat, platform and entry types to use, with defaults, plus the
 * entries the caller wants looked up.
 */
package com.example.carissaexcubitor.security.firewall.data.api

data class ThreatInfo(
    val threatTypes: List<String> = listOf(
        "MALWARE",
        "SOCIAL_ENGINEERING",
        "UNWANTED_SOFTWARE",
        "POTENTIALLY_HARMFUL_APPLICATION"
    ),
    val platformTypes: List<String> = listOf("ANDROID", "ANY_PLATFORM"),
    val threatEntryTypes: List<String> = listOf("URL"),
    val threatEntries: List<ThreatEntry>
)
