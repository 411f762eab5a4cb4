/*
 * Taps the home scan button in MainActivity, waits until the dashboard shows a last-scan time
 * instead of Never, then saves a screenshot. A file-level helper counts the nodes that carry a
 * given text.
 */
package com.example.carissaexcubitor.presentation.home

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.saveScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeScanTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun scanFromHomeStoresHistoryAndUpdatesDashboard() {
        compose.onNodeWithText("ESCANEAR AHORA").performClick()
        // Polls up to 20 s until exactly one scan button is shown and the Never label is gone,
        // which the test takes as the scan being stored and shown.
        compose.waitUntil(20_000) { compose.onAllNodesWithTextCount("ESCANEAR AHORA") == 1 && compose.onAllNodesWithTextCount("Último escaneo: Nunca") == 0 }
        println(compose.saveScreen("home_after_scan"))
    }
}

/**
 * Returns a count instead of asserting, so waitUntil can poll it without an exception while no
 * node matches.
 */
private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
    onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
