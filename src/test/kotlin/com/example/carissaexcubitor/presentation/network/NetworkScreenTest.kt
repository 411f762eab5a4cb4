/*
 * Exercises NetworkScreenV2, hosted directly in MainActivity. It covers the connected-network
 * card, nearby scans with the insecure filter, history saved per scan, change detection logged
 * through Timber, and the firewall shortcut. Wi-Fi state is driven through the WifiManager shadow,
 * and scan delivers results by a manual SCAN_RESULTS_AVAILABLE_ACTION broadcast after the scan
 * button is tapped. waitFor runs the main looper while polling so receivers and coroutines make
 * progress.
 */
package com.example.carissaexcubitor.presentation.network

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.net.wifi.WifiSsid
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.saveScreen
import com.example.carissaexcubitor.ui.theme.CarissaExcubitorTheme
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1600dp")
class NetworkScreenTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val wifi = shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager)
    private val warnings = mutableListOf<String>()
    /**
     * Collects every Timber message regardless of priority or tag. It is planted before and
     * uprooted after each test, so it does not collect messages from other tests.
     */
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { warnings += message }
    }

    @Before
    fun plant() = Timber.plant(tree)

    @After
    fun uproot() = Timber.uproot(tree)

    @Test
    fun currentNetworkNearbyScanWithFilterSavedToHistory() {
        wifi.setScanResults(emptyList()) // un teléfono sin escaneos devuelve una lista vacía, la sombra null
        // Connected to Casa at −45 dBm, the same SSID and level the first scan reports for Casa.
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Casa"); shadowOf(it).setRssi(-45) })
        var firewallOpened = false
        // setContent replaces MainActivity's own UI, so only this screen is composed. The flag
        // records the firewall navigation callback.
        compose.activity.setContent {
            CarissaExcubitorTheme { NetworkScreenV2(onBackPress = {}, onNavigateToFirewallStatus = { firewallOpened = true }) }
        }
        compose.onNodeWithText("Casa").assertExists()
        compose.onNodeWithText("Inactivo").assertExists() // firewall

        // Casa uses WPA2, Cafe is open and Vecino uses WEP, so two of the three count as insecure.
        scan(result("Casa", "[WPA2-PSK-CCMP][ESS]", -45), result("Cafe", "[ESS]", -60), result("Vecino", "[WEP][ESS]", -75))
        waitFor { count("REDES CERCANAS (3)") == 1 }
        compose.onNodeWithText("Inseguras").performClick()
        waitFor { count("Casa") == 1 } // sólo la tarjeta de la red actual
        compose.onNodeWithText("Vecino").assertExists()
        compose.onNodeWithText("Red Abierta Detectada").assertDoesNotExist()

        // Con el escaneo, la red actual toma su cifrado real (WPA2-CCMP)
        compose.onNodeWithContentDescription("Actualizar").performClick()
        // Matched as a substring, so only this part of the message is fixed.
        waitFor { count("Esta red usa cifrado seguro", substring = true) == 1 }
        println(compose.saveScreen("network"))

        // Segundo escaneo: "Cafe" pasa a WPA3; el historial guarda un escaneo por resultado y detecta el cambio
        scan(result("Casa", "[WPA2-PSK-CCMP][ESS]", -45), result("Cafe", "[RSN-SAE-CCMP][ESS]", -60))
        // Read from the activity's ViewModelStore to inspect the stored history.
        val history = ViewModelProvider(compose.activity)[WifiHistoryViewModel::class.java]
        // Waits for both effects of the second scan: the logged security change for Cafe and at
        // least two stored scans.
        waitFor { warnings.any { "Cafe: LOW → HIGH" in it } && history.uiState.value.scans.size >= 2 }
        compose.waitForIdle()
        val scans = history.uiState.value.scans
        // Newest first: 2 networks with 0 insecure for the second scan, then 3 networks with 2
        // insecure (Cafe open, Vecino WEP) for the first.
        assertEquals(listOf(2 to 0, 3 to 2), scans.map { it.totalNetworks to it.insecureNetworks })
        assertEquals("Casa", scans.first().connectedNetworkSsid)

        // The click must run the onNavigateToFirewallStatus callback given to setContent.
        compose.onNodeWithText("ABRIR FIREWALL").performScrollTo().performClick()
        assertTrue(firewallOpened)
    }

    @Test
    fun wifiOffShowsDisabledCard() {
        @Suppress("DEPRECATION")
        (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = false // el usuario apaga el Wi-Fi
        compose.activity.setContent { CarissaExcubitorTheme { NetworkScreenV2(onBackPress = {}) } }
        compose.onNodeWithText("Wi-Fi desactivado").assertExists()
    }

    /** El usuario pulsa escanear y el sistema entrega los resultados. */
    private fun scan(vararg results: ScanResult) {
        wifi.setScanResults(emptyList()) // sin resultados, la sombra no emite su propio aviso (sin EXTRA_RESULTS_UPDATED)
        // The tap lets the screen start its scan while no results exist, and waitForIdle lets that
        // settle before the real results are installed.
        compose.onNodeWithContentDescription("Ejecutar Escaneo").performClick()
        compose.waitForIdle()
        wifi.setScanResults(results.toList())
        // This broadcast is what makes the screen read the list just set.
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true))
    }

    /**
     * Sets wifiSsid from the SSID's bytes as well as the plain SSID string. The last digit of the
     * BSSID is the SSID's length.
     */
    private fun result(ssid: String, capabilities: String, level: Int) =
        ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0${ssid.length}", capabilities, level, 2437)
            .apply { wifiSsid = WifiSsid.fromBytes(ssid.toByteArray()) }

    /**
     * Exact match by default. A substring match lets part of a message count.
     */
    private fun count(text: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().size

    /** Espera dejando correr el hilo principal (receptores, corrutinas de los ViewModel). */
    private fun waitFor(condition: () -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
}
