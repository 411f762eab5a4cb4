/*
 * Opens the Battery, RAM and Storage detail screens from Settings and checks the figures each
 * shows against values planted in Robolectric shadows. It then changes those values and taps
 * Actualizar to see each screen reload them. Battery state comes from a sticky broadcast, memory
 * from the ActivityManager shadow, disk space from ShadowStatFs and per-app usage from daily
 * UsageStatsManager intervals. The helpers battery and memory are called again mid-test, and
 * refreshAndWaitFor ties each change to a refresh.
 */
package com.example.carissaexcubitor.presentation.metrics

import android.app.ActivityManager
import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Environment
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.saveScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowUsageStatsManager

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MetricsDetailTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun settingsRowsOpenDetailScreensWithDeviceFiguresAndRefresh() {
        battery(level = 37, status = BatteryManager.BATTERY_STATUS_DISCHARGING, plugged = 0)
        memory(available = 1_000_000_000, lowMemory = false)
        // Free and available are both 500,000 blocks. At the shadow's 4,096-byte block size that
        // is 2,048,000,000 bytes, shown as 2.05 GB libres.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 500_000, 500_000)
        // Las últimas 24 h cruzan la medianoche: la app tiene un intervalo diario de ayer y otro de hoy
        val now = System.currentTimeMillis()
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        // The intervals run from 20 h to 16 h ago and from 5 h to 1 h ago, with 60 and 30
        // foreground minutes. The merged row therefore shows 90 min and, as the only app, 100.0%.
        listOf(now - 20 * HOUR to 60L, now - 5 * HOUR to 30L).forEach { (start, minutes) ->
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(app.packageName).setFirstTimeStamp(start).setLastTimeStamp(start + 4 * HOUR)
                .setTotalTimeInForeground(minutes * 60_000).build())
        }
        compose.onNodeWithText("Ajustes").performClick()

        compose.onNodeWithText("Batería").performScrollTo().performClick()
        waitFor("37%")
        waitFor("2h 57m restantes")
        // The temperature extra of 312 is in tenths of a degree, giving 31.2 °C.
        compose.onNodeWithText("31.2 °C").assertExists()
        compose.onNodeWithText("—").assertExists() // capacidad que el dispositivo no informa
        waitFor("100.0% · 90 min") // una sola fila con el uso de los dos intervalos
        compose.saveScreen("battery_detail")
        battery(level = 80, status = BatteryManager.BATTERY_STATUS_CHARGING, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        // 5,400,000 ms is 90 minutes, rendered as 1h 30m.
        shadowOf(app.getSystemService(BatteryManager::class.java)).setChargeTimeRemaining(5_400_000)
        refreshAndWaitFor("1h 30m hasta carga completa")
        compose.onNodeWithText("Corriente AC").assertExists()
        compose.onNodeWithContentDescription("Volver").performClick()

        compose.onNodeWithText("RAM").performScrollTo().performClick()
        // Used memory is total minus available: 4.00 GB − 1.00 GB = 3.00 GB, in decimal gigabytes.
        waitFor("3.00 GB de 4.00 GB")
        compose.saveScreen("ram_detail")
        memory(available = 200_000_000, lowMemory = true)
        // With 0.20 GB available, used becomes 3.80 GB, and the lowMemory flag shows as Sí.
        refreshAndWaitFor("3.80 GB de 4.00 GB")
        compose.onNodeWithText("Sí").assertExists()
        compose.onNodeWithContentDescription("Volver").performClick()

        compose.onNodeWithText("Almacenamiento").performScrollTo().performClick()
        waitFor("2.05 GB libres")
        compose.saveScreen("storage_detail")
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1_000_000, 1_000_000)
        // Doubling the free and available blocks to 1,000,000 gives 4,096,000,000 bytes, or 4.10
        // GB libres.
        refreshAndWaitFor("4.10 GB libres")
    }

    /** La batería anuncia su estado con el intent fijo ACTION_BATTERY_CHANGED. */
    private fun battery(level: Int, status: Int, plugged: Int) {
        // A sticky ACTION_BATTERY_CHANGED stays available to receivers registered later, and each
        // call replaces the previous sticky intent. A scale of 100 makes level a direct
        // percentage.
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
        )
    }

    /**
     * Replaces the memory info ActivityManager returns. Total stays at 4,000,000,000 bytes and the
     * threshold is fixed; only available and the low flag vary between calls.
     */
    private fun memory(available: Long, lowMemory: Boolean) {
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = 4_000_000_000; availMem = available; threshold = 300_000_000; this.lowMemory = lowMemory
        })
    }

    private fun refreshAndWaitFor(text: String) {
        compose.onNodeWithContentDescription("Actualizar").performClick()
        waitFor(text)
    }

    /**
     * Polls for up to 10 s until some node has exactly this text, since a figure may appear after
     * the tap has returned.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private companion object {
        const val HOUR = 60 * 60 * 1000L
    }
}
