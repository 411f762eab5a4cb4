package com.example.carissaexcubitor.app

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.testing.DeviceRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationLinkTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun navigateToSecurityExtraOpensTheSecurityCentre() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra("navigate_to", "security")
        ActivityScenario.launch<MainActivity>(intent).use {
            compose.onNodeWithText("CENTRO DE SEGURIDAD").assertExists()
        }
    }
}
