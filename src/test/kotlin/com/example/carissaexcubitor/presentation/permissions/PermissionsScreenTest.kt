/*
 * Checks that PermissionsScreen re-reads grants whenever the activity resumes, and that its
 * firewall button starts CarissaVpnService. It starts from a fully granted device and revokes fine
 * location and VPN consent while the activity is paused. After resume it expects the
 * limited-functionality warning and two pending rows. The screen is set as MainActivity's content,
 * so nothing else is composed.
 */
package com.example.carissaexcubitor.presentation.permissions

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.security.firewall.CarissaVpnService
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.saveScreen
import com.example.carissaexcubitor.ui.theme.CarissaExcubitorTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1200dp")
class PermissionsScreenTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun grantsRecheckedOnResumeAndFirewallStarted() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        compose.activity.setContent { CarissaExcubitorTheme { PermissionsScreen(onBackPress = {}) } }
        compose.onAllNodesWithText("Concedido").assertCountEquals(5)
        compose.onNodeWithText("Funcionalidad Limitada").assertDoesNotExist()

        // El usuario sale a los ajustes, retira la ubicación y el consentimiento VPN, y vuelve
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A non-null prepare intent makes VpnService.prepare report that consent is still needed.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.SETUP_VPN"))
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)

        compose.onNodeWithText("Funcionalidad Limitada").assertExists()
        compose.onNodeWithText("• Firewall desactivado (Tráfico vulnerable)").assertExists()
        // Two of the five rows change: location and VPN consent.
        compose.onAllNodesWithText("Pendiente").assertCountEquals(2)
        println(compose.saveScreen("permissions"))

        // Drains services started earlier, so the next poll returns only what the button starts.
        while (shadowOf(app).nextStartedService != null) Unit
        compose.onNodeWithText("INICIAR FIREWALL").performClick()
        val started = shadowOf(app).nextStartedService
        // Class name and action are compared as one pair, so a mismatch reports both.
        assertEquals(CarissaVpnService::class.java.name to CarissaVpnService.ACTION_START, started.component?.className to started.action)
    }
}
