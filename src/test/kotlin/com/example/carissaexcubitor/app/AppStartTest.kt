package com.example.carissaexcubitor.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.CarissaExcubitorApp
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.testing.DeviceRule
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule(order = 0) val device = DeviceRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun freshInstallShowsOnboarding() {
        compose.onNodeWithText("Ubicación y redes WiFi cercanas").assertExists()
        val app = ApplicationProvider.getApplicationContext<CarissaExcubitorApp>()
        assertSame(app.workerFactory, app.workManagerConfiguration.workerFactory)
    }
}
