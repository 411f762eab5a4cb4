/*
 * Checks whether the app holds five permissions or grants (usage stats, fine location, nearby
 * Wi-Fi devices, all-files access and VPN consent) and can start the firewall VPN service. Each
 * result is kept in a private mutable flow and exposed as a read-only StateFlow. All flows start
 * false and change only when checkPermissions runs with a Context, so the screen must call it
 * again to see grants made since the last check. startFirewall is separate: it sends the VPN
 * service a "START" intent and logs any failure instead of throwing.
 */
package com.example.carissaexcubitor.presentation.permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Build
import android.os.Environment
import androidx.lifecycle.ViewModel
import com.example.carissaexcubitor.data.monitoring.UsageStatsService
import com.example.carissaexcubitor.security.firewall.CarissaVpnService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * ViewModel for the Permissions Screen.
 * Manages permission checks and actions.
 */
@HiltViewModel
class PermissionsViewModel @Inject constructor(
    private val usageStatsService: UsageStatsService
) : ViewModel() {

    /**
     * Only checkPermissions writes this; the UI collects the read-only view below.
     */
    private val _hasUsageStatsPermission = MutableStateFlow(false)
    val hasUsageStatsPermission: StateFlow<Boolean> = _hasUsageStatsPermission.asStateFlow()

    private val _hasLocationPermission = MutableStateFlow(false)
    val hasLocationPermission: StateFlow<Boolean> = _hasLocationPermission.asStateFlow()

    private val _hasNearbyWifiPermission = MutableStateFlow(false)
    val hasNearbyWifiPermission: StateFlow<Boolean> = _hasNearbyWifiPermission.asStateFlow()

    // All Files Access (MANAGE_EXTERNAL_STORAGE)
    private val _hasAllFilesAccess = MutableStateFlow(false)
    val hasAllFilesAccess: StateFlow<Boolean> = _hasAllFilesAccess.asStateFlow()

    private val _hasVpnPermission = MutableStateFlow(false)
    val hasVpnPermission: StateFlow<Boolean> = _hasVpnPermission.asStateFlow()

    /**
     * Check all permissions status.
     */
    fun checkPermissions(context: Context) {
        // Usage Stats
        _hasUsageStatsPermission.value = usageStatsService.hasUsageStatsPermission()

        // Location
        _hasLocationPermission.value = context.checkSelfPermission(
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Nearby Wi-Fi (Android 13+)
        _hasNearbyWifiPermission.value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Below API 33 this flow is set to true, so the screen treats the permission as
            // already satisfied.
            context.checkSelfPermission(
                Manifest.permission.NEARBY_WIFI_DEVICES
            ) == PackageManager.PERMISSION_GRANTED
        } else true

        // All Files Access (MANAGE_EXTERNAL_STORAGE) - Android 11+
        _hasAllFilesAccess.value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // All-files access is a special grant rather than a runtime permission, so it is read
            // here instead of through checkSelfPermission.
            Environment.isExternalStorageManager()
        } else true // Not needed on older versions

        // VPN
        val vpnIntent = VpnService.prepare(context)
        // prepare returns null only when VPN consent is already given; otherwise it returns a
        // consent Intent, which is discarded here.
        _hasVpnPermission.value = vpnIntent == null
    }

    /**
     * Start the firewall service explicitly from UI context.
     */
    fun startFirewall(context: Context) {
        try {
            val intent = android.content.Intent(context, CarissaVpnService::class.java)
            intent.action = "START"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a background-started service must use startForegroundService and
                // then call startForeground promptly, or the system stops it.
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
            timber.log.Timber.i("Firewall started from Permissions Screen")
        } catch (e: Exception) {
            // The exception is logged and not rethrown, so the caller gets no signal that the
            // start failed.
            timber.log.Timber.e(e, "Error starting firewall manually")
        }
    }
}
