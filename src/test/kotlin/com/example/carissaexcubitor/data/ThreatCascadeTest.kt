/*
 * Checks the threat cascade built by ViewModelModule over a Room threat cache. Level 1 comes from
 * local rules, level 3 from the cloud service and level 2 from the cache. The first test points
 * the scanner at a local server that knows one SHA-256 hash, passing its URL through a system
 * property. Call order matters there, because cloud answers fill the cache that later calls read.
 */
package com.example.carissaexcubitor.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.data.database.CarissaDatabase
import com.example.carissaexcubitor.data.scanner.MalwareBazaarScanner
import com.example.carissaexcubitor.di.DatabaseModule
import com.example.carissaexcubitor.di.ViewModelModule
import com.example.carissaexcubitor.domain.model.FileInfo
import com.example.carissaexcubitor.domain.model.RiskLevel
import com.example.carissaexcubitor.domain.model.ThreatType
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.MalwareBazaarServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThreatCascadeTest {

    @get:Rule val folder = TemporaryFolder()
    private lateinit var db: CarissaDatabase

    @Before
    fun setUp() {
        db = DatabaseModule.provideDatabase(ApplicationProvider.getApplicationContext())
    }

    @After
    fun tearDown() {
        db.close()
        // The property is process-wide, so it is cleared here to keep it from redirecting the
        // scanner in later tests.
        System.clearProperty(MalwareBazaarScanner.URL_PROPERTY)
    }

    @Test
    fun localRulesThenCloudThenCache() = runBlocking {
        val malware = file("update.bin", "payload-known-to-the-service")
        val clean = file("notas.txt", "lista de compras")
        // The server gets a single hash-to-name entry: the hex SHA-256 of the malware file's
        // bytes.
        MalwareBazaarServer(mapOf(sha256(malware) to "Trojan.AndroidOS.Fake")).use { server ->
            System.setProperty(MalwareBazaarScanner.URL_PROPERTY, server.url)
            val cascade = cascade()

            // A double extension is expected to stop at level 1 on local rules alone.
            val local = cascade.analyzeFileWithCascade(info(file("factura.pdf.exe", "MZ....")))
            assertEquals(1, local.level)
            assertEquals(ThreatType.DOUBLE_EXTENSION, local.threatType)

            // The malware file passes the local rules and reaches level 3, where the service's
            // family name appears in cascadeDetails and the risk is CRITICAL.
            val cloud = cascade.analyzeFileWithCascade(info(malware))
            assertEquals(3, cloud.level)
            assertEquals(ThreatType.MALWARE_SIGNATURE, cloud.threatType)
            assertEquals(RiskLevel.CRITICAL, cloud.riskLevel)
            assertTrue(cloud.cascadeDetails.contains("Trojan.AndroidOS.Fake"))

            // The clean file's negative answer is cached as well: its repeat at the end comes back
            // at level 2.
            assertFalse(cascade.analyzeFileWithCascade(info(clean)).isThreat)
            // Repeating the malware file is answered from the cache at level 2 and still counts as
            // a threat.
            val cached = cascade.analyzeFileWithCascade(info(malware))
            assertEquals(2, cached.level)
            assertTrue(cached.isThreat)
            assertEquals(2, cascade.analyzeFileWithCascade(info(clean)).level)
        }
    }

    @Test
    fun unreachableCloudLeavesFileUnflaggedAndUncached() = runBlocking {
        // Points the scanner at a local address that the test expects to get no answer from.
        System.setProperty(MalwareBazaarScanner.URL_PROPERTY, "http://127.0.0.1:9/api/v1/")
        val cascade = cascade()
        val unknown = info(file("foto.jpg", "not an image"))

        // With the service failing, the file is not flagged and nothing is cached, so a second
        // call again ends at level 1 instead of the cache level.
        assertFalse(cascade.analyzeFileWithCascade(unknown).isThreat)
        assertEquals(1, cascade.analyzeFileWithCascade(unknown).level)
    }

    /**
     * Each call builds a cascade over the current test's database.
     */
    private fun cascade() = ViewModelModule.provideThreatCascadeOrchestrator(db.threatCacheDao())

    private fun file(name: String, content: String) = File(folder.root, name).apply { writeText(content) }

    private fun info(file: File) = FileInfo(
        name = file.name, path = file.absolutePath, size = file.length(),
        mimeType = "application/octet-stream", extension = file.extension, lastModified = file.lastModified()
    )

    /**
     * Lower-case hex SHA-256 of the file bytes, two digits per byte, in the same form as the key
     * given to the server.
     */
    private fun sha256(file: File) =
        MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
}
