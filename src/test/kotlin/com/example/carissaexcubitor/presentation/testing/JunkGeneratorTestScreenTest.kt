/*
 * Shows JunkGeneratorTestScreen on its own inside MainActivity. It checks that generating test
 * data writes eight entries into Downloads, four of them reported as APKs, and that the clean
 * action removes all eight. count backs both waits by counting the matching nodes.
 */
package com.example.carissaexcubitor.presentation.testing

import android.os.Environment
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.saveScreen
import com.example.carissaexcubitor.ui.theme.CarissaExcubitorTheme
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1800dp")
class JunkGeneratorTestScreenTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun generatesTestFilesThenCleansThemUp() {
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // setContent replaces whatever MainActivity had composed, so no navigation is needed, and
        // onBackPress does nothing.
        compose.activity.setContent { CarissaExcubitorTheme { JunkGeneratorTestScreen(onBackPress = {}) } }

        compose.onNodeWithText("GENERAR DATOS DE PRUEBA").performClick()
        // The second tap is on a GENERAR button that only appears after the first tap.
        compose.onNodeWithText("GENERAR").performClick()
        // Generation is given up to 60 s, and the result header must appear exactly once.
        compose.waitUntil(60_000) { count("Se generaron los siguientes archivos:") == 1 }
        compose.onNodeWithText("• APKs: 4 archivos", substring = true).assertExists()
        // list() is null when Downloads does not exist, which the !! turns into a failure; eight
        // entries are expected.
        assertEquals(8, downloads.list()!!.size)
        println(compose.saveScreen("junk_generator"))

        compose.onNodeWithText("LIMPIAR DATOS DE PRUEBA").performClick()
        // Matched as a substring because the result line may carry more than the count.
        compose.waitUntil(20_000) { count("Eliminados: 8 archivos", substring = true) == 1 }
        assertEquals(0, downloads.list()!!.size)
    }

    /**
     * Returns the number of matching nodes, 0 when there are none; both waits require exactly 1.
     */
    private fun count(text: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().size
}
