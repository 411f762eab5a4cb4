/*
 * Walks the onboarding flow and checks which steps appear and how they are numbered. The first
 * test starts on a device without grants, grants everything, and finishes the remaining steps. It
 * then checks the persisted completion flag, the sign-in screen and a START request to
 * CarissaVpnService. The second test shows that a Xiaomi device adds a battery step, making five.
 * In both, device state is set by rules ordered before the compose rule, so MainActivity starts
 * with it.
 */
package com.example.carissaexcubitor.presentation.onboarding

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.security.firewall.CarissaVpnService
import com.example.carissaexcubitor.testing.DeviceRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {

    @get:Rule(order = 0) val device = DeviceRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /** El usuario concede los permisos en las pantallas del sistema y vuelve a la app. */
    private fun grantAndReturn() {
        // The grants are in place before the pause and resume cycle, so the resumed activity sees
        // them, as after returning from system settings.
        DeviceRule.grantOnboardingPermissions()
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        compose.waitForIdle()
    }

    @Test
    fun grantingEveryStepCompletesOnboardingStartsFirewallAndShowsSignIn() {
        compose.onNodeWithText("Conceder permisos").performClick()
        grantAndReturn()

        // Sin batería agresiva el paso de batería se salta: ubicación → firewall
        compose.onNodeWithText("Firewall DNS").assertExists()
        compose.onNodeWithText("Paso 2 de 4").assertExists()
        compose.onNodeWithText("Continuar").performClick()
        compose.onNodeWithText("Acceso a archivos").assertExists()
        compose.onNodeWithText("Continuar").performClick()
        compose.onNodeWithText("Paso 4 de 4").assertExists()
        compose.onNodeWithText("Finalizar").performClick()

        compose.onNodeWithText("Iniciar sesión").assertExists()
        val app = ApplicationProvider.getApplicationContext<Context>()
        // Completion must be persisted as onboarding_complete in app_prefs.
        assertTrue(app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("onboarding_complete", false))
        // Finishing must also have asked for the firewall service with action START.
        val started = shadowOf(compose.activity.application).nextStartedService
        assertEquals(CarissaVpnService::class.java.name, started.component?.className)
        assertEquals("START", started.action)
    }
}

@RunWith(RobolectricTestRunner::class)
class OnboardingBatteryStepTest {

    @get:Rule(order = 0) val device = DeviceRule(permissionsGranted = true)
    @get:Rule(order = 1) val maker = object : ExternalResource() {
        // Set in a rule between DeviceRule and the compose rule, so the manufacturer is already
        // Xiaomi when MainActivity starts.
        override fun before() = ShadowBuild.setManufacturer("Xiaomi")
    }
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun batteryStepOnlyForMakersThatNeedIt() {
        // Con los permisos de ubicación concedidos, el paso 0 avanza solo al paso de batería
        compose.onNodeWithText("Batería (Xiaomi)").assertExists()
        // The extra battery step raises the step count from 4 to 5.
        compose.onNodeWithText("Paso 2 de 5").assertExists()
        compose.onNodeWithText("Ya lo configuré").performClick()
        compose.onNodeWithText("Firewall DNS").assertExists()
    }
}
