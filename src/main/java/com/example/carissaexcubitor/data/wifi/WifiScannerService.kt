/*
 * Reports the device's current Wi-Fi connection and nearby access points as Kotlin flows, built on
 * ConnectivityManager, WifiManager and broadcast receivers. observeCurrentNetwork listens for
 * network-callback and Wi-Fi state events and, on each one, calls getCurrentNetwork. That method
 * reads the connection info, matches it against the latest scan results by SSID and builds a
 * WifiNetwork whose security level comes from the SAE check or analyzeSecurityLevel. The
 * lastKnownNetwork field is shared by these paths: events write it, and getCurrentNetwork reads it
 * back when the SSID cannot be read, so a brief unreadable SSID repeats the previous network
 * instead of emitting null. scanNearbyNetworks registers its receiver before starting a scan and
 * emits a list per results broadcast, while startScan only triggers a scan.
 */
package com.example.carissaexcubitor.data.wifi

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import com.example.carissaexcubitor.domain.model.WifiNetwork
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import timber.log.Timber

/**
 * As a Hilt singleton there is one instance, so lastKnownNetwork is shared by every collector of
 * observeCurrentNetwork and every direct caller of getCurrentNetwork.
 */
@Singleton
class WifiScannerService @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Both system services are looked up once from the application context when the instance is
     * built.
     */
    private val wifiManager = context.applicationContext
        .getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val connectivityManager = context.applicationContext
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Cache de la última red conocida
    private var lastKnownNetwork: WifiNetwork? = null

    /**
     * Observador reactivo de cambios en la red Wi-Fi actual
     */
    fun observeCurrentNetwork(): Flow<WifiNetwork?> = callbackFlow {
        // Each event re-reads the connection through getCurrentNetwork rather than using data from
        // the Network object passed in.
        val networkCallback = object : ConnectivityManager.NetworkCallback() {

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                // Capability updates for other transports are ignored here, on top of the
                // Wi-Fi-only request built below.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Timber.d("WiFi capabilities changed - refreshing network info")

                    // Intentar obtener red actual
                    val currentNetwork = getCurrentNetwork()

                    // There are three outcomes. A readable network replaces the cache and is
                    // emitted. If nothing can be read and the network is not validated, the cache
                    // is cleared and null is emitted. If it is validated but unreadable, the
                    // current cache is re-emitted, and that cache may itself be null.
                    if (currentNetwork != null) {
                        lastKnownNetwork = currentNetwork
                        // trySend does not suspend inside the callback; if the channel cannot
                        // accept the value, it is dropped and no error is raised.
                        trySend(currentNetwork)
                    } else {
                        // Si no se pudo obtener, verificar si realmente está conectado
                        val isConnected = networkCapabilities.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_VALIDATED
                        )

                        // NET_CAPABILITY_VALIDATED is the test for a live connection here, so an
                        // unvalidated Wi-Fi network with an unreadable SSID is reported as null.
                        if (!isConnected) {
                            lastKnownNetwork = null
                            trySend(null)
                        } else {
                            Timber.d("SSID desconocido temporalmente, manteniendo cache")
                            trySend(lastKnownNetwork)
                        }
                    }
                }
            }

            // Clearing the cache here means a later unknown-SSID reading in getCurrentNetwork
            // returns null rather than bringing the lost network back.
            override fun onLost(network: Network) {
                Timber.d("Network lost")
                lastKnownNetwork = null
                trySend(null)
            }
        }

        // This receiver follows the Wi-Fi radio's on/off state, separately from connection events
        // on the network callback.
        val wifiStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == WifiManager.WIFI_STATE_CHANGED_ACTION) {
                    // WIFI_STATE_UNKNOWN is the default when the extra is missing, which falls
                    // into the ignored else branch.
                    val state = intent.getIntExtra(
                        WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN
                    )

                    Timber.d("WiFi state changed: $state")

                    when (state) {
                        // The cache is cleared and null is emitted at DISABLING, before the radio
                        // is fully off, so observers see the loss as early as possible.
                        WifiManager.WIFI_STATE_DISABLING, WifiManager.WIFI_STATE_DISABLED -> {
                            Timber.d("WiFi desactivado - limpiando cache")
                            lastKnownNetwork = null
                            trySend(null)
                        }

                        // The emitted value can be null, but the cache is only overwritten by a
                        // non-null read. Because a preceding DISABLED event clears the cache, an
                        // unreadable SSID at this point yields null.
                        WifiManager.WIFI_STATE_ENABLED -> {
                            Timber.d("WiFi activado - refrescando red")
                            // Forzar actualización de red actual
                            val currentNetwork = getCurrentNetwork()
                            if (currentNetwork != null) {
                                lastKnownNetwork = currentNetwork
                            }
                            trySend(currentNetwork)
                        }

                        else -> {
                            // Estados intermedios (ENABLING, UNKNOWN)
                            // No hacer nada, esperar estado final
                        }
                    }
                }
            }
        }

        // Registrar callbacks
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()

        // Both listeners are registered before the initial read, so changes after this point reach
        // the callbacks.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)

        val wifiFilter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
        // The receiver is registered on the injected context and must be unregistered in
        // awaitClose to avoid leaking it across collections.
        context.registerReceiver(wifiStateReceiver, wifiFilter)

        // Estado inicial
        val initialNetwork = if (wifiManager.isWifiEnabled) {
            val network = getCurrentNetwork()
            if (network != null) {
                lastKnownNetwork = network
            }
            network ?: lastKnownNetwork // Usar cache si falla la lectura
        } else {
            lastKnownNetwork = null
            null
        }
        // The initial value is emitted once, after both listeners are registered.
        trySend(initialNetwork)

        // Limpiar callbacks cuando se cancela el Flow
        awaitClose {
            // awaitClose suspends until the collector cancels, so each collection owns its own
            // callback and receiver pair, and both are released here.
            Timber.d("Unregistering network callback and WiFi receiver")
            connectivityManager.unregisterNetworkCallback(networkCallback)

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it keeps the close block from failing.
            try {
                context.unregisterReceiver(wifiStateReceiver)
            } catch (e: IllegalArgumentException) {
                Timber.w("WiFi receiver already unregistered")
            }
        }
    }


    fun isWifiEnabled(): Boolean = wifiManager.isWifiEnabled

    /**
     * Fine location is required on every API level. NEARBY_WIFI_DEVICES is only checked from API
     * 33 and treated as granted below it. On API 34 with location granted but nearby devices
     * denied, the result is false.
     */
    fun hasRequiredPermissions(): Boolean {
        val fineLocation = androidx.core.content.ContextCompat.checkSelfPermission(
            context, android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED

        val nearbyWifi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            androidx.core.content.ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.NEARBY_WIFI_DEVICES
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        } else true

        return fineLocation && nearbyWifi
    }

    /**
     * Permissions are checked at runtime through hasRequiredPermissions, and the try block below
     * still catches a SecurityException.
     */
    @SuppressLint("MissingPermission")
    fun getCurrentNetwork(): WifiNetwork? {
        // Neither early return touches lastKnownNetwork, so the cache survives a call made while
        // Wi-Fi is off or permissions are missing.
        if (!wifiManager.isWifiEnabled) {
            Timber.d("Wi-Fi desactivado")
            return null
        }

        if (!hasRequiredPermissions()) {
            Timber.w("No se tienen permisos para acceder a info Wi-Fi")
            return null
        }

        return try {
            // removeSurrounding strips quotes only when both ends have one: "\"Home\"" becomes
            // Home, while an unquoted name is kept as is.
            val wifiInfo = wifiManager.connectionInfo ?: return null
            var ssid = wifiInfo.ssid?.removeSurrounding("\"") ?: return null

            // Manejar SSID desconocido durante transiciones
            val isSSIDUnknown = ssid == "<unknown ssid>" ||
                    ssid == "0x" ||
                    ssid.isBlank() ||
                    ssid == "null"

            // Any of the literal values above, or a blank string, counts as unknown. In that case
            // the cached network is returned unchanged, with no comparison against the current
            // BSSID.
            if (isSSIDUnknown) {
                Timber.d("SSID desconocido temporalmente: '$ssid'")

                // Si hay cache reciente, usarlo
                if (lastKnownNetwork != null) {
                    Timber.d("Usando red cacheada: ${lastKnownNetwork?.ssid}")
                    return lastKnownNetwork
                }

                // Si no hay cache, devolver null hasta que el sistema actualice
                Timber.d("Sin caché disponible, esperando actualización del sistema")
                return null
            }

            Timber.d("SSID crudo: ${wifiInfo.ssid}")
            Timber.d("SSID limpio: $ssid")
            Timber.d("BSSID: ${wifiInfo.bssid}")
            Timber.d("RSSI: ${wifiInfo.rssi}")
            Timber.d("NetworkId: ${wifiInfo.networkId}")

            // currentSecurityType exists from API 31; older APIs get -1, which never passes the
            // SAE checks below, so they fall back to capability analysis or MEDIUM.
            val securityType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                @Suppress("NewApi")
                wifiInfo.currentSecurityType
            } else {
                -1
            }
            Timber.d("Security type from connectionInfo: $securityType")

            // scanResults holds results from an earlier scan, since this method starts none.
            // Matching is by SSID only, so when several access points share a name, the first one
            // in list order supplies the BSSID, level and frequency.
            val scanResults = wifiManager.scanResults
            val currentNetworkScan = scanResults.firstOrNull { result ->
                val scanSSID = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33, WifiSsid.toString() quotes names that decode as UTF-8, so the
                    // quotes are stripped to compare with the cleaned connection SSID.
                    result.wifiSsid?.toString()?.removeSurrounding("\"")
                } else {
                    @Suppress("DEPRECATION")
                    result.SSID
                }
                scanSSID == ssid
            }

            // With a scan match, SAE from the connection info forces HIGH; otherwise the scan's
            // capabilities string is classified by analyzeSecurityLevel.
            if (currentNetworkScan != null) {
                // A missing scan BSSID becomes an empty string here, while the no-match branch
                // falls back to the connection's BSSID or "Desconocido".
                val bssid = currentNetworkScan.BSSID ?: ""
                val securityLevel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    securityType == WifiInfo.SECURITY_TYPE_SAE
                ) {
                    WifiNetwork.SecurityLevel.HIGH
                } else {
                    analyzeSecurityLevel(currentNetworkScan.capabilities)
                }

                WifiNetwork(
                    ssid = ssid,
                    bssid = bssid,
                    signalStrength = currentNetworkScan.level,
                    frequency = currentNetworkScan.frequency,
                    capabilities = currentNetworkScan.capabilities,
                    securityLevel = securityLevel,
                    isConnected = true
                )
            } else {
                // Without a scan match, only connection info is available. The signal comes from
                // its RSSI, frequency is reported as 0, and the level is HIGH for SAE and MEDIUM
                // otherwise.
                val bssid = wifiInfo.bssid ?: "Desconocido"
                val securityLevel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    securityType == WifiInfo.SECURITY_TYPE_SAE
                ) {
                    WifiNetwork.SecurityLevel.HIGH
                } else {
                    WifiNetwork.SecurityLevel.MEDIUM
                }

                WifiNetwork(
                    ssid = ssid,
                    bssid = bssid,
                    signalStrength = wifiInfo.rssi,
                    frequency = 0,
                    capabilities = "Desconocido (Security type: $securityType)",
                    securityLevel = securityLevel,
                    isConnected = true
                )
            }
        } catch (e: SecurityException) {
            // Both catch branches return null and leave the cache untouched; SecurityException is
            // caught separately only to log a different message.
            Timber.e(e, "Error de permisos al obtener red actual")
            null
        } catch (e: Exception) {
            Timber.e(e, "Error obteniendo red actual")
            null
        }
    }

    /**
     * Analiza el nivel de seguridad basado en las capabilities de la red
     */
    private fun analyzeSecurityLevel(capabilities: String): WifiNetwork.SecurityLevel {
        // The checks are case-insensitive substring tests, and the first branch that matches wins.
        // Order matters because "WPA" also matches "WPA2" and "WPA3". For example,
        // "[WPA2-PSK-CCMP][ESS]" gives HIGH, "[WPA2-PSK-TKIP][ESS]" gives MEDIUM, "[WEP][ESS]"
        // gives LOW and "[ESS]" gives LOW.
        Timber.d("Analizando capabilities: $capabilities")

        val securityLevel = when {
            // SAE / WPA3 - Nivel más alto
            capabilities.contains(
                "SAE",
                true
            ) || capabilities.contains("WPA3", true) -> {
                WifiNetwork.SecurityLevel.HIGH
            }
            // WPA2 con CCMP/AES - Nivel alto
            capabilities.contains(
                "WPA2",
                true
            ) -> {
                // The downgrade applies only when TKIP appears with neither CCMP nor AES, so a
                // mixed "[WPA2-PSK-CCMP+TKIP]" stays HIGH.
                if (capabilities.contains(
                        "TKIP",
                        true
                    ) && !capabilities.contains("CCMP", true) && !capabilities.contains("AES", true)
                ) {
                    WifiNetwork.SecurityLevel.MEDIUM // WPA2-TKIP puro es más débil
                } else {
                    WifiNetwork.SecurityLevel.HIGH
                }
            }
            // WPA solo (sin WPA2) - Nivel medio
            capabilities.contains("WPA", true) && !capabilities.contains(
                "WPA2",
                true
            ) -> {
                WifiNetwork.SecurityLevel.MEDIUM
            }
            // WEP - Nivel bajo
            capabilities.contains(
                "WEP",
                true
            ) -> {
                WifiNetwork.SecurityLevel.LOW
            }
            // Open network (sin encriptación)
            !capabilities.contains("WPA", true) && !capabilities.contains("WEP", true) -> {
                WifiNetwork.SecurityLevel.LOW
            }

            else -> {
                // Tiene alguna forma de seguridad pero no se pudo identificar, asumir nivel medio
                WifiNetwork.SecurityLevel.MEDIUM
            }
        }

        Timber.d("Nivel de seguridad detectado: $securityLevel")
        return securityLevel
    }

    /**
     * Escanea redes Wi-Fi cercanas.
     */
    fun scanNearbyNetworks(): Flow<List<WifiNetwork>> = callbackFlow {
        // Each early exit emits one empty list and closes the channel before returning.
        // callbackFlow fails if its block ends while the channel is still open and awaitClose was
        // never reached.
        if (!wifiManager.isWifiEnabled) {
            Timber.w("Wi-Fi desactivado, no se puede escanear")
            trySend(emptyList())
            close()
            return@callbackFlow
        }

        if (!hasRequiredPermissions()) {
            Timber.w("No se tienen permisos para escanear redes")
            trySend(emptyList())
            close()
            return@callbackFlow
        }

        // The receiver handles every results broadcast while the flow is collected, including
        // those from scans started elsewhere, so one collection can emit many lists.
        val scanReceiver = object : BroadcastReceiver() {
            @SuppressLint("MissingPermission")
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                    // When EXTRA_RESULTS_UPDATED is false, the results were not refreshed, and an
                    // empty list is emitted instead of the previous results.
                    val success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)

                    if (success) {
                        try {
                            val scanResults = wifiManager.scanResults
                            val currentSsid = wifiManager.connectionInfo?.ssid?.removeSurrounding("\"")

                            // Filtrar SSIDs vacíos y duplicados antes de construir las redes
                            val networks = scanResults
                                .filter { result ->
                                    val ssid = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        result.wifiSsid?.toString()?.removeSurrounding("\"")
                                    } else {
                                        @Suppress("DEPRECATION")
                                        result.SSID
                                    }
                                    // The SSID is derived separately in the filter, distinctBy and
                                    // map steps. distinctBy keeps the first result per SSID in
                                    // scan order, before any sorting. With "Cafe" at -70 listed
                                    // before "Cafe" at -50, the -70 entry is kept.
                                    !ssid.isNullOrBlank() // Filtrar SSIDs vacíos
                                }
                                .distinctBy { result ->
                                    // Eliminar duplicados por SSID
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        result.wifiSsid?.toString()?.removeSurrounding("\"")
                                    } else {
                                        @Suppress("DEPRECATION")
                                        result.SSID
                                    }
                                }
                                .map { result ->
                                    val ssid = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        result.wifiSsid?.toString()?.removeSurrounding("\"") ?: ""
                                    } else {
                                        @Suppress("DEPRECATION")
                                        result.SSID ?: ""
                                    }

                                    val bssid = result.BSSID ?: ""
                                    val securityLevel = analyzeSecurityLevel(result.capabilities)

                                    // isConnected is a plain string comparison with the
                                    // connection's cleaned SSID. After mapping, the list is sorted
                                    // by level descending, so -45 comes ahead of -80.
                                    WifiNetwork(
                                        ssid = ssid,
                                        bssid = bssid,
                                        signalStrength = result.level,
                                        frequency = result.frequency,
                                        capabilities = result.capabilities,
                                        securityLevel = securityLevel,
                                        isConnected = ssid == currentSsid
                                    )
                                }
                                .sortedByDescending { it.signalStrength }

                            Timber.d("Escaneo completado: ${networks.size} redes encontradas")
                            trySend(networks)
                        } catch (e: SecurityException) {
                            // Errors emit an empty list but leave the flow open, so a later
                            // broadcast can still deliver results.
                            Timber.e(e, "Error de permisos al obtener resultados de escaneo")
                            trySend(emptyList())
                        } catch (e: Exception) {
                            Timber.e(e, "Error procesando resultados de escaneo")
                            trySend(emptyList())
                        }
                    } else {
                        Timber.w("Escaneo Wi-Fi falló")
                        trySend(emptyList())
                    }
                }
            }
        }

        val intentFilter = IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        // The receiver is registered before startScan so the broadcast for this scan cannot arrive
        // unheard.
        context.registerReceiver(scanReceiver, intentFilter)

        // A refused or failed start emits an empty list but keeps the flow open, so results
        // broadcast by another scan can still arrive.
        val scanStarted = try {
            @Suppress("DEPRECATION")
            wifiManager.startScan()
        } catch (e: SecurityException) {
            Timber.e(e, "Error de permisos al iniciar escaneo")
            false
        }

        if (!scanStarted) {
            Timber.w("No se pudo iniciar escaneo Wi-Fi")
            trySend(emptyList())
        }

        // The flow does not complete after a result; it ends only when the collector cancels, at
        // which point the receiver is released.
        awaitClose {
            try {
                context.unregisterReceiver(scanReceiver)
            } catch (e: IllegalArgumentException) {
                Timber.w("Receiver ya estaba des-registrado")
            }
        }
    }

    /**
     * This uses the same guards as scanNearbyNetworks but registers no receiver, so its results
     * reach only listeners such as an active scanNearbyNetworks collection. It returns false when
     * Wi-Fi is off, permissions are missing, a SecurityException occurs or the platform declines
     * the scan.
     */
    fun startScan(): Boolean {
        return if (wifiManager.isWifiEnabled && hasRequiredPermissions()) {
            try {
                @Suppress("DEPRECATION")
                wifiManager.startScan()
            } catch (e: SecurityException) {
                Timber.e(e, "Error de permisos al iniciar escaneo")
                false
            }
        } else {
            false
        }
    }
}
