/*
 * Tests the initial-scan screen that MainActivity shows once onboarding and sign-in are done but
 * the first scan is not. One test waits for the scan to finish and the tabs to appear. The other
 * registers a MediaStore provider whose queries block, then expects the timeout message and a skip
 * button, and skips through to the tabs. Rule order puts that provider between device setup and
 * the activity launch.
 */
package com.example.carissaexcubitor.presentation.initialscan

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.testing.DeviceRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitialScanFlowTest {

    @get:Rule(order = 0) val device = DeviceRule(onboarded = true, signedIn = true, initialScanDone = false)
    /**
     * Order 2 is only compared with the device rule's 0, so the activity still launches after the
     * device is prepared.
     */
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun initialScanRunsItsPhasesThenShowsTheTabs() {
        compose.onNodeWithText("ANÁLISIS INICIAL").assertExists()
        // The scan runs its phases asynchronously, so the test polls up to 20 s for the home scan
        // button.
        compose.waitUntil(20_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("ESCANEAR AHORA")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Seguridad").assertExists()
    }
}

@RunWith(RobolectricTestRunner::class)
class InitialScanTimeoutTest {

    @get:Rule(order = 0) val device = DeviceRule(onboarded = true, signedIn = true, initialScanDone = false)

    /** Un almacenamiento que no responde: el análisis pasa de su límite de 15 s. */
    @get:Rule(order = 1) val stalledStorage = object : ExternalResource() {
        // Registers the blocking provider for the MediaStore authority before the order-2 rule
        // launches the activity, so the scan's media queries stall from the start.
        override fun before() {
            Robolectric.setupContentProvider(StalledMediaProvider::class.java, MediaStore.AUTHORITY)
        }
    }
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun skipIsOfferedAfterAnErrorAndOpensTheTabs() {
        // Waits up to 30 s, past the scan's time limit, for the skip button offered after the
        // error.
        compose.waitUntil(30_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Omitir y continuar")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("El escaneo tomó demasiado tiempo. Intenta reiniciar la app.").assertExists()
        compose.onNodeWithText("Omitir y continuar").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("ESCANEAR AHORA")).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Every query sleeps 20 s and then returns null; the other operations return null or zero and
     * change nothing.
     */
    class StalledMediaProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? {
            // Blocks the calling thread for 20 s, longer than the scan's limit.
            Thread.sleep(20_000)
            return null
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
