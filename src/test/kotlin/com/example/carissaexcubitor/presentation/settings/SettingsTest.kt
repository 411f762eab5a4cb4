/*
 * Drives the signed-in app through its settings tab under Robolectric. It covers scan totals
 * written straight into the database, two switches whose new state must reach SettingsManager and
 * survive leaving the tab, a developer entry revealed by repeated taps, a permission recheck on
 * resume, and sign-out. Both tests begin on MainActivity as the compose rule launches it, so each
 * one first taps the Ajustes tab.
 */
package com.example.carissaexcubitor.presentation.settings

import android.Manifest
import android.app.Application
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.SettingsManager
import com.example.carissaexcubitor.data.repository.ScanHistoryRepository
import com.example.carissaexcubitor.di.DatabaseModule
import com.example.carissaexcubitor.domain.model.ScanHistory
import com.example.carissaexcubitor.domain.model.ScanType
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.saveScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {

    /**
     * Order 0 makes this rule wrap the compose rule, so its setup runs before MainActivity is
     * launched and its teardown runs after the activity closes.
     */
    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The same application context is handed to DatabaseModule and SettingsManager below, so the
     * test reads the same storage the screens use.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun switchesPersistTotalsShowAndDeveloperModeRevealsGenerator() {
        // Dos escaneos ya guardados: 2 + 3 amenazas detectadas, ninguna activa ahora
        val db = DatabaseModule.provideDatabase(app)
        // insertScan is suspending; runBlocking makes both rows land before the tab is opened, so
        // the first read of the totals can already include them.
        runBlocking {
            val history = ScanHistoryRepository(db.scanHistoryDao())
            // The two timestamps are a minute apart so that the rows differ in time.
            history.insertScan(ScanHistory(timestamp = System.currentTimeMillis() - 60_000, scanType = ScanType.FULL, threatsFound = 2))
            history.insertScan(ScanHistory(timestamp = System.currentTimeMillis(), scanType = ScanType.AUTOMATIC, threatsFound = 3))
        }
        // Only the test's handle is closed; the two rows stay in the database for the screen to
        // count.
        db.close()

        compose.onNodeWithText("Ajustes").performClick()
        // Waiting for the permission summary first ensures the tab has composed before its totals
        // are read. Each wait allows 5 s.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Todos concedidos")).fetchSemanticsNodes().isNotEmpty() }
        // The threat total can arrive after the first frame, so it is polled. Once it reads 5, the
        // scan count is read once and must be 2.
        compose.waitUntil(5_000) { valueAfter("Amenazas detectadas") == "5" }
        assertEquals("2", valueAfter("Escaneos realizados"))

        // One click on a label toggles its switch. The assertFalse checks that follow show that
        // both switches were on before and that the change has reached SettingsManager by the time
        // performClick returns.
        compose.onNodeWithText("Escaneo en tiempo real").performClick()
        compose.onNodeWithText("Notificaciones").performClick()
        assertFalse(SettingsManager.isRealtimeScanEnabled(app))
        assertFalse(SettingsManager.areNotificationsEnabled(app))

        // Seven taps on Versión reveal the developer entry, and performScrollTo on the generator
        // label fails the test if that entry is still hidden. Scrolling before each tap keeps
        // Versión reachable.
        repeat(7) { compose.onNodeWithText("Versión").performScrollTo().performClick() }
        compose.onNodeWithText("Generador de archivos basura").performScrollTo()
        compose.saveScreen("settings")

        // Una pestaña nueva vuelve a leer los ajustes guardados
        compose.onNodeWithText("Inicio").performClick()
        // Re-entering the tab composes it again, so assertIsOff checks the state read back from
        // storage rather than the switches' earlier state.
        compose.onNodeWithText("Ajustes").performClick()
        compose.onNodeWithText("Escaneo en tiempo real").assertIsOff()
        compose.onNodeWithText("Notificaciones").assertIsOff()

        // Al volver de los ajustes del sistema se revisan de nuevo los permisos
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Dropping to STARTED pauses the activity, and moving back to RESUMED runs its resume
        // path. Within 5 s the summary must then change to Faltan permisos.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Faltan permisos")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun signOutReturnsToLogin() {
        // Sign-out sits at the bottom of the tab, hence the scroll. Success is judged by
        // login-screen texts: the recovery link first, then the Entrar button.
        compose.onNodeWithText("Ajustes").performClick()
        compose.onNodeWithText("Cerrar sesión").performScrollTo().performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("¿Olvidaste tu contraseña?")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Entrar").assertExists()
    }

    /** El valor que la pantalla muestra junto a una etiqueta. */
    private fun valueAfter(label: String): String? {
        // Texts are gathered depth-first, parent before children, so a value must be the next text
        // in that order after its label.
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::collect)
        }
        // useUnmergedTree keeps the label and its value as separate nodes instead of one merged
        // row.
        collect(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        // Only the first exact match counts. For [..., "Escaneos realizados", "2", ...] it returns
        // "2". A missing label gives indexOf -1 and so null, and a label that is the last text
        // also gives null through getOrNull.
        return texts.indexOf(label).takeIf { it >= 0 }?.let { texts.getOrNull(it + 1) }
    }
}
