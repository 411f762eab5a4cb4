/*
 * Each typed method packs its arguments into an event name and a params map and passes them to
 * logCustomEvent. logCustomEvent writes one info line through Timber under the Analytics tag.
 * Errors go through logNonFatalError at error level with the throwable attached. Lines appear only
 * where a Timber tree is planted, which the app does in debug builds.
 */
package com.example.carissaexcubitor.data.analytics

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Registro de eventos de uso y de errores no fatales (al log de la app).
 */
@Singleton
class AnalyticsService @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * The params map is rendered by its toString. For example, logAppSecurityScan(2, 1) logs
     * "app_security_scan {threats=2, suspicious_apps=1}".
     */
    fun logCustomEvent(name: String, params: Map<String, Any>) {
        Timber.tag(TAG).i("$name $params")
    }

    fun logOnboardingCompleted(totalSteps: Int) =
        logCustomEvent("onboarding_completed", mapOf("total_steps" to totalSteps))

    /**
     * The indicators list is nested inside the map, so two entries print as indicators=[a, b].
     */
    fun logMaliciousAppDetected(packageName: String, severity: String, indicators: List<String>) =
        logCustomEvent("malicious_app_detected", mapOf("package" to packageName, "severity" to severity, "indicators" to indicators))

    fun logAppSecurityScan(threatsCount: Int, suspiciousApps: Int) =
        logCustomEvent("app_security_scan", mapOf("threats" to threatsCount, "suspicious_apps" to suspiciousApps))

    fun logJunkCleaned(filesCount: Int, bytesFreed: Long) =
        logCustomEvent("junk_cleaned", mapOf("files" to filesCount, "bytes_freed" to bytesFreed))

    fun logWifiScanStarted(networksCount: Int) =
        logCustomEvent("wifi_scan_started", mapOf("networks" to networksCount))

    fun logSecurityFilterApplied(filterName: String) =
        logCustomEvent("security_filter_applied", mapOf("filter" to filterName))

    fun logNetworkSecurityAnalyzed(ssid: String, securityLevel: String, isConnected: Boolean) =
        logCustomEvent("network_security_analyzed", mapOf("ssid" to ssid, "security_level" to securityLevel, "connected" to isConnected))

    /**
     * The type prefixes the message, as in "db: insert failed", and Timber appends the throwable's
     * stack trace.
     */
    fun logNonFatalError(type: String, message: String, throwable: Throwable) {
        Timber.tag(TAG).e(throwable, "$type: $message")
    }

    companion object {
        private const val TAG = "Analytics"
    }
}
