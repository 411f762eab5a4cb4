/*
 * Drives MainActivity to check that the device screen lists risks taken from system settings and
 * updates after a refresh. With ADB turned on in Settings.Global and one double-extension file in
 * Downloads, the test scans from home and checks the files view. It opens the device check, reads
 * both risk guides, turns ADB off and refreshes. It then goes back and checks the files view
 * again. It ends by counting log lines.
 */
package com.example.carissaexcubitor.presentation.device

import android.app.Application
import android.os.Environment
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.countText
import com.example.carissaexcubitor.testing.saveScreen
import com.example.carissaexcubitor.testing.scanFromHome
import com.example.carissaexcubitor.testing.waitForText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class DeviceCheckTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun disablingAdbThenRefreshingResolvesItsThreat() {
        // Writing 1 to ADB_ENABLED turns USB debugging on in the emulated settings before the
        // activity reads them.
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        // The double-extension file gives the scan something to flag in the files view.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }, "factura.pdf.exe")
            .writeText("MZ contenido")
        compose.scanFromHome()
        compose.onNodeWithText("Seguridad").performClick()
        compose.onNodeWithText("Archivos").performClick()
        compose.waitForText("Archivos sospechosos: 2")
        // The security view is refreshed before the device check is opened.
        compose.onNodeWithContentDescription("Actualizar").performClick()
        compose.onNodeWithText("Dispositivo").performClick()
        compose.onNodeWithText("Revisar dispositivo").performClick()

        // Both risks are expected: debugging from the setting written above, and no screen lock
        // because the test never sets one.
        compose.waitForText("Depuración USB activada")
        compose.onNodeWithText("Sin bloqueo de pantalla").assertExists()
        // Each risk opens its guide, which is closed with CERRAR before the next control is
        // tapped.
        compose.onNodeWithText("Cómo desactivarla").performClick()
        compose.onNodeWithText("Desactivar la depuración USB").assertExists()
        compose.onNodeWithText("CERRAR").performClick()
        compose.onNodeWithText("Cómo activarlo").performClick()
        compose.onNodeWithText("Activar el bloqueo de pantalla").assertExists()
        compose.onNodeWithText("CERRAR").performClick()
        println(compose.saveScreen("device_risks"))

        // El usuario sigue la guía y desactiva la depuración USB
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 0)
        // The refresh reads the setting again, so the debugging risk switches to its resolved text
        // while the screen-lock risk stays.
        compose.onNodeWithContentDescription("Actualizar").performClick()
        compose.waitForText("Depuración USB desactivada")
        compose.onNodeWithText("Sin bloqueo de pantalla").assertExists()

        // Back goes through the activity's dispatcher on the UI thread to return to the previous
        // view.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // Polls up to 10 s until the old debugging text has left the screen.
        compose.waitUntil(10_000) { compose.countText("Depuración USB activada") == 0 }
        compose.onNodeWithText("Sin bloqueo de pantalla").assertExists()
        // After the refresh, the files view must still show the same count.
        compose.onNodeWithText("Archivos").performClick()
        compose.waitForText("Archivos sospechosos: 2")
        // Tras actualizar Seguridad, un solo colector recibe el cambio de amenazas (cada árbol de
        // Timber plantado en el proceso escribe su copia del registro)
        assertEquals(Timber.treeCount, ShadowLog.getLogs().count { "app_security_scan {threats=2," in it.msg })
    }}
