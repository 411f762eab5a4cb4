package com.example.carissaexcubitor

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.saveScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Arranque de la app como la abre un usuario (instalación nueva), bajo Robolectric:
 * `mvn -B test -Dtest=AppLauncher`. Escribe target/screens/start.png e imprime los textos.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @get:Rule(order = 0) val device = DeviceRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        val texts = compose.saveScreen("start")
        println("=== Pantalla (target/screens/start.png) ===")
        texts.forEach { println(it) }
    }
}
