package com.example.carissaexcubitor.testing

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick

/** Nodos que muestran [text] (o lo contienen, con [substring]). */
fun ComposeTestRule.countText(text: String, substring: Boolean = false) =
    onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().size

/**
 * Throws ComposeTimeoutException if the text has not appeared within the timeout.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 20_000) =
    waitUntil(timeoutMillis) { countText(text, substring) > 0 }

/** Escaneo completo desde Home, que guarda las amenazas encontradas. */
fun ComposeTestRule.scanFromHome() {
    onNodeWithText("ESCANEAR AHORA").performClick()
    // Done when the button is shown again and the last-scan line no longer reads "Nunca".
    waitUntil(30_000) { countText("ESCANEAR AHORA") == 1 && countText("Último escaneo: Nunca") == 0 }
}
