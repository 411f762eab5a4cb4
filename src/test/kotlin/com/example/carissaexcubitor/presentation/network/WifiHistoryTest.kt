/*
 * Seeds the Wi-Fi scan history table with five scans of known age. It then checks the list and
 * statistics of WifiHistoryViewModel through deleting one scan, pruning old ones, the insecure and
 * last-days filters, and clearing everything. The database is written before the ViewModel is
 * obtained, and each step waits for uiState while running the main looper. Every expected list is
 * ordered newest first and shown by totalNetworks.
 */
package com.example.carissaexcubitor.presentation.network

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.data.database.entity.WifiScanHistoryEntity
import com.example.carissaexcubitor.di.DatabaseModule
import com.example.carissaexcubitor.testing.DeviceRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WifiHistoryTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun statisticsFiltersDeleteCleanOldAndClearAll() {
        // Historial ya guardado en la base de datos de la app: (hace cuántos días, redes, inseguras)
        val now = System.currentTimeMillis()
        // The handle from provideDatabase is closed once the inserts finish. runBlocking completes
        // the suspending DAO calls before the ViewModel is requested.
        DatabaseModule.provideDatabase(ApplicationProvider.getApplicationContext<Application>()).apply {
            runBlocking {
                // Newest first, the totals read 8 (0 days), 10 (1), 6 (2), 4 (10) and 2 (40).
                // Their mean is 30 / 5 = 6.0, and the insecure counts sum to 4.
                listOf(Triple(40, 2, 1), Triple(10, 4, 1), Triple(2, 6, 0), Triple(0, 8, 2), Triple(1, 10, 0)).forEach { (days, total, insecure) ->
                    wifiScanHistoryDao().insertScan(
                        WifiScanHistoryEntity(scanTimestamp = now - days * DAY, networksFound = "[]", totalNetworks = total,
                            insecureNetworks = insecure, hasInsecureNetworks = insecure > 0)
                    )
                }
            }
        }.close()
        val vm = ViewModelProvider(compose.activity)[WifiHistoryViewModel::class.java]
        fun shown() = vm.uiState.value.scans.map { it.totalNetworks }
        fun totalScans() = vm.uiState.value.statistics?.totalScans

        waitFor { shown() == listOf(8, 10, 6, 4, 2) && totalScans() == 5 }
        with(vm.uiState.value.statistics!!) { assertEquals(6.0 to 4, averageNetworksFound to totalInsecureNetworks) }

        // Borrar uno: la lista y las estadísticas se actualizan
        vm.deleteScan(vm.uiState.value.scans[1])
        waitFor { shown() == listOf(8, 6, 4, 2) && totalScans() == 4 }

        vm.cleanOldScans() // conserva 30 días
        // The 40-day-old scan with 2 networks is the only one past the cutoff.
        waitFor { shown() == listOf(8, 6, 4) && totalScans() == 3 }

        vm.loadScansWithInsecureNetworks()
        // Only the scans with insecure networks remain: 8 (2 insecure) and 4 (1).
        waitFor { shown() == listOf(8, 4) }
        vm.loadScansFromLastDays(7)
        // Seven days keeps the 0- and 2-day-old scans; the 10-day-old scan falls outside.
        waitFor { shown() == listOf(8, 6) }

        vm.deleteAllScans()
        // With no scans, statistics becomes null rather than a set of zeros.
        waitFor { shown().isEmpty() && vm.uiState.value.statistics == null }
    }

    /** Espera dejando correr el hilo principal (corrutinas del ViewModel). */
    private fun waitFor(condition: () -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private companion object {
        /**
         * One day in milliseconds, 86,400,000.
         */
        const val DAY = 24 * 60 * 60 * 1000L
    }
}
