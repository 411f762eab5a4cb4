/*
 * Checks the two Room-backed history repositories against a database from DatabaseModule, opened
 * before each test and closed after it. The scan-history test inserts an old scan and a recent
 * one. It reads them back through one-shot reads, flows and a date-range query. The Wi-Fi test
 * saves two scans of the same networks, with one network's security level dropping in the second.
 * It then checks the change report, the statistics and deletion.
 */
package com.example.carissaexcubitor.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.data.database.CarissaDatabase
import com.example.carissaexcubitor.data.repository.ScanHistoryRepository
import com.example.carissaexcubitor.data.repository.WifiHistoryRepository
import com.example.carissaexcubitor.di.DatabaseModule
import com.example.carissaexcubitor.domain.model.ScanHistory
import com.example.carissaexcubitor.domain.model.ScanType
import com.example.carissaexcubitor.domain.model.WifiNetwork
import com.example.carissaexcubitor.domain.model.WifiNetwork.SecurityLevel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoomRepositoriesTest {

    private lateinit var db: CarissaDatabase

    @Before
    fun setUp() {
        db = DatabaseModule.provideDatabase(ApplicationProvider.getApplicationContext())
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun scanHistoryRoundTrip() = runBlocking {
        val repository = ScanHistoryRepository(db.scanHistoryDao())
        val now = System.currentTimeMillis()
        // The first scan is ten days old, outside the seven-day window queried below; the second
        // is stamped now and is the one reported as last.
        repository.insertScan(ScanHistory(timestamp = now - 10 * DAY, scanType = ScanType.FULL, threatsFound = 1))
        repository.insertScan(ScanHistory(timestamp = now, scanType = ScanType.AUTOMATIC, threatsFound = 3, durationMs = 1200, appsScanned = 42))

        // Non-null is asserted because two scans were just inserted.
        val last = repository.getLastScan()!!
        assertEquals(ScanType.AUTOMATIC, last.scanType)
        assertEquals(3, last.threatsFound)
        assertEquals(42, last.appsScanned)
        assertEquals(last, repository.observeLastScan().first())
        assertEquals(2, repository.getScanCount().first())
        // Worked example: with the window starting at now minus 7 days, the scan at now minus 10
        // days falls outside it and only the timestamp now remains.
        assertEquals(listOf(now), repository.observeScansInRange(now - 7 * DAY).first().map { it.timestamp })
    }

    @Test
    fun wifiHistorySavesScansAndReportsSecurityChanges() = runBlocking {
        val repository = WifiHistoryRepository(db.wifiScanHistoryDao())
        val home = network("Casa", SecurityLevel.HIGH)
        repository.saveScan(listOf(home, network("Cafe", SecurityLevel.MEDIUM)), connectedNetwork = home)
        // With a single saved scan the test expects no change report.
        assertNull(repository.detectChanges(repository.getLatestScan()!!))

        // A short pause keeps the two scans from sharing the same millisecond timestamp.
        Thread.sleep(5)
        repository.saveScan(listOf(home, network("Cafe", SecurityLevel.LOW)), connectedNetwork = home)
        val latest = repository.getLatestScan()!!
        // Only Cafe at LOW counts as insecure in this scan. Home is HIGH, and its level is stored
        // by enum name as the connected network's security.
        assertEquals(1, latest.insecureNetworks)
        assertEquals(SecurityLevel.HIGH.name, latest.connectedNetworkSecurity)

        // single() also asserts that exactly one network changed: Cafe went from MEDIUM to LOW,
        // reported as enum name strings.
        val change = repository.detectChanges(latest)!!.securityChanges.single()
        assertEquals("Cafe", change.ssid)
        assertEquals("MEDIUM", change.previousLevel)
        assertEquals("LOW", change.currentLevel)

        val stats = repository.getStatistics()
        assertEquals(2, stats.totalScans)
        // Each scan saw two networks, so the average is (2 + 2) / 2 = 2.0. The insecure total is 1
        // because the first scan held only HIGH and MEDIUM.
        assertEquals(2.0, stats.averageNetworksFound, 0.0)
        assertEquals(1, stats.totalInsecureNetworks)
        // Only the second scan contains an insecure network.
        assertEquals(1, repository.getScansWithInsecureNetworks().first().size)

        repository.deleteAllScans()
        assertNull(repository.getLatestScan())
    }

    /**
     * Builds a WifiNetwork with fixed signal, frequency and empty capabilities; only the SSID and
     * the security level vary between calls.
     */
    private fun network(ssid: String, level: SecurityLevel) =
        WifiNetwork(ssid = ssid, bssid = "00:11:22:33:44:${ssid.length}", signalStrength = -55, frequency = 2437, capabilities = "", securityLevel = level)

    companion object {
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        private const val DAY = 24 * 60 * 60 * 1000L
    }
}
