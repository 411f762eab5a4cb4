/*
 * Exercises the firewall screens inside the app's NavigationGraph: status with its on/off switch,
 * activity logs, the blocklist manager, and DNS and category settings. Each test opens the status
 * route, and those that need traffic switch the firewall on. VpnServiceDriver then delivers the
 * queued intents to the service and answers DNS queries through it. Intents the UI queues are only
 * checked when deliverIntents is called, and each screen's text is awaited before the next click.
 */
package com.example.carissaexcubitor.security.firewall

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.presentation.navigation.NavigationGraph
import com.example.carissaexcubitor.presentation.navigation.Screen
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.VpnServiceDriver
import com.example.carissaexcubitor.testing.saveScreen
import com.example.carissaexcubitor.ui.theme.CarissaExcubitorTheme
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.xbill.DNS.Rcode
import standin.ShadowTunVpnBuilder
import standin.ShadowTunVpnService

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowTunVpnBuilder::class, ShadowTunVpnService::class])
class FirewallScreensTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Closed after every test.
     */
    private val vpn = VpnServiceDriver()

    @After
    fun tearDown() = vpn.close()

    /** Abre firewall_status en el NavHost de la app (las pantallas que enlazan a él son de otro trabajo). */
    private fun openFirewallStatus() {
        // Replaces the activity's content with the theme and the navigation graph.
        // LaunchedEffect(Unit) navigates once on first composition, so the test starts on the
        // status screen with the firewall off.
        compose.activity.setContent {
            CarissaExcubitorTheme {
                val navController = rememberNavController()
                NavigationGraph(navController = navController, homeViewModel = hiltViewModel())
                LaunchedEffect(Unit) { navController.navigate(Screen.FirewallStatus.route) }
            }
        }
        compose.onNodeWithText("Firewall inactivo").assertExists()
    }

    /** Enciende el firewall con su interruptor; Android entrega el START al servicio. */
    private fun switchFirewallOn() {
        // The status screen has one toggleable node. Clicking it must queue exactly one START,
        // which deliverIntents hands to the service before the label changes.
        compose.onNode(isToggleable()).performClick()
        assertEquals(listOf("START"), vpn.deliverIntents())
        waitForText("Firewall activo")
    }

    /**
     * Polls for up to 10 s for an exact text match.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun statusSwitchesTheFirewallAndCountsQueries() {
        openFirewallStatus()
        switchFirewallOn()
        // The Safe Browsing test domain is blocked, so this query yields NXDOMAIN.
        assertEquals(Rcode.NXDOMAIN, vpn.query("testsafebrowsing.appspot.com", 1)!!.rcode)
        // Waits for exactly two nodes reading 1 after the single blocked query; any other node
        // showing 1 would keep this wait from succeeding.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("1")).fetchSemanticsNodes().size == 2 }
        println(compose.saveScreen("firewall_status"))

        // The second click turns the firewall off and queues only STOP.
        compose.onNode(isToggleable()).performClick()
        assertEquals(listOf("STOP"), vpn.deliverIntents())
        waitForText("Firewall inactivo")
    }

    @Test
    fun logsListTheQueriesAndClearingKeepsTheFirewallOn() {
        openFirewallStatus()
        switchFirewallOn()
        // The reply is ignored here; the query only has to produce a log entry.
        vpn.query("testsafebrowsing.appspot.com", 1)
        compose.onNodeWithText("Registros de actividad").performClick()
        waitForText("testsafebrowsing.appspot.com")
        compose.onNodeWithText("BLOQUEADO").assertExists()
        println(compose.saveScreen("firewall_logs"))

        // Clearing empties the log list, yet going back must still show the firewall active.
        compose.onNodeWithContentDescription("Limpiar registros").performClick()
        waitForText("Sin registros todavía")
        compose.onNodeWithContentDescription("Volver").performClick()
        waitForText("Firewall activo")
    }

    @Test
    fun blocklistAddsRefusesRemovesAndResets() {
        openFirewallStatus()
        compose.onNodeWithText("Lista de bloqueo").performClick()
        // performTextReplacement overwrites the field, so each entry starts clean instead of
        // appending to the last one.
        fun add(text: String) {
            compose.onNode(hasSetTextAction()).performTextReplacement(text)
            compose.onNodeWithText("Bloquear").performClick()
        }
        // The input is trimmed and lowercased to anuncios.example.
        add(" Anuncios.Example ")
        compose.onNodeWithText("Dominio bloqueado: anuncios.example").assertExists()
        // A duplicate and a protected VoIP domain get the same refusal text.
        add("anuncios.example")
        compose.onNodeWithText("No se pudo bloquear: Ya existe o está protegido (VoIP)").assertExists()
        add("web.whatsapp.com")
        compose.onNodeWithText("No se pudo bloquear: Ya existe o está protegido (VoIP)").assertExists()
        // Text containing spaces is not a domain and gets the format hint.
        add("no es dominio")
        compose.onNodeWithText("Formato inválido. Ejemplo válido: ejemplo.com").assertExists()
        // Added so that a second entry is still present when the reset empties the list.
        add("rastreo.example")
        println(compose.saveScreen("blocklist_manager"))

        // Unblocking removes just that row.
        compose.onNodeWithContentDescription("Desbloquear anuncios.example").performClick()
        compose.onNodeWithText("anuncios.example").assertDoesNotExist()
        compose.onNodeWithContentDescription("Restaurar valores por defecto").performClick()
        compose.onNodeWithText("No hay dominios bloqueados").assertExists()
    }

    @Test
    fun settingsRestartTheActiveFirewallWithTheChosenDnsAndToggleCategories() {
        openFirewallStatus()
        switchFirewallOn()
        compose.onNodeWithText("Configuración DNS y categorías").performClick()
        compose.onNodeWithText("Quad9").performClick()
        // Advances the main looper's clock by 2 s so that work delayed after the choice can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitForText("DNS configurado: Quad9")
        // The active firewall is restarted, STOP then START, and the new service holds the chosen
        // upstream.
        assertEquals(listOf("STOP", "START"), vpn.deliverIntents())
        assertEquals("9.9.9.9", vpn.service!!.statsRepository.getUpstreamDnsIp())

        // Publicidad sits further down the scrollable settings list.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Publicidad"))
        compose.onNodeWithText("Publicidad").performClick()
        compose.onNodeWithText("Publicidad").assertIsOn()
        println(compose.saveScreen("firewall_settings"))
        // With the category on, this ad domain is answered with NXDOMAIN.
        assertEquals(Rcode.NXDOMAIN, vpn.query("ads.doubleclick.net", 2)!!.rcode)
    }
}
