/*
 * Checks the app lock screen on a device whose keyguard reports itself secure. Tapping Desbloquear
 * starts a credential confirmation for result, and a RESULT_OK reply must make LockActivity
 * finish. Rule order matters: the keyguard flag is set by the order-1 rule before the order-2 rule
 * launches LockActivity.
 */
package com.example.carissaexcubitor.presentation.lock

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.testing.DeviceRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLockTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val deviceLock = object : ExternalResource() {
        override fun before() {
            val keyguard = ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            shadowOf(keyguard).setIsDeviceSecure(true)
        }
    }
    @get:Rule(order = 2) val compose = createAndroidComposeRule<LockActivity>()

    @Test
    fun confirmingTheDeviceCredentialUnlocksAndClosesTheLock() {
        compose.onNodeWithText("BLOQUEO DE APP").assertExists()
        compose.onNodeWithText("Desbloquear").performClick()

        // The credential prompt is never shown. Its intent is taken from the shadow's queue of
        // activities started for result and answered directly with RESULT_OK and no data.
        val confirm = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(confirm.intent, Activity.RESULT_OK, null)
        compose.waitForIdle()
        assertTrue(compose.activity.isFinishing)
    }
}
