/*
 * Drives the junk cleaner end to end on a signed-in device. Two cache files are planted, and the
 * cleaner is reached through the Files tab of the Security screen. The test checks that both files
 * are listed, that LIMPIAR deletes them from disk, and that the freed amount matches the scanned
 * total. DeviceRule is ordered before the compose rule, so the device state exists before
 * MainActivity launches.
 */
package com.example.carissaexcubitor.presentation.junk

import android.app.Application
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.saveScreen
import com.example.carissaexcubitor.testing.waitForText
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class JunkCleanTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun cacheJunkIsListedCleanedAndFreedSpaceShown() {
        // The files go into the internal and external cache directories, 2,000 and 3,000 bytes.
        // The list is kept so deletion can be checked on disk afterwards.
        val junk = listOf(
            File(app.cacheDir, "miniaturas.tmp").apply { writeBytes(ByteArray(2_000)) },
            File(app.externalCacheDir, "registro.log").apply { writeBytes(ByteArray(3_000)) }
        )

        compose.onNodeWithText("Seguridad").performClick()
        compose.onNodeWithText("Archivos").performClick()
        compose.onNodeWithText("Limpieza de basura").performClick()
        compose.waitForText("miniaturas.tmp")
        compose.onNodeWithText("registro.log").assertExists()
        val texts = compose.saveScreen("junk_scanned")
        // The total is cut from the summary line instead of being hard-coded, so the completion
        // message is checked against whatever format the scan used.
        val total = texts.first { it.contains(" archivos basura · ") }.substringAfter(" · ")

        compose.onNodeWithText("LIMPIAR").performClick()
        compose.waitForText("Limpieza completada: $total liberados")
        junk.forEach { assertFalse(it.exists()) }

        // Going back must land on Security with the Files tab still selected.
        compose.onNodeWithContentDescription("Volver").performClick()
        compose.waitForText("Limpieza de basura")
        compose.onNodeWithText("Archivos").assertIsSelected()
    }
}
