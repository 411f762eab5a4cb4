/*
 * Checks how SuspiciousDownloadsRepository ranks files in the public Downloads folder and how
 * files leave its results. Before each test, a MediaStore provider is registered, the folder is
 * created if needed and a fresh repository is built. Files are written with a chosen age so that
 * recency can add a reason. One scan's results then feed markFileAsSafe and deleteSuspiciousFile
 * before a rescan.
 */
package com.example.carissaexcubitor.data

import android.app.Application
import android.os.Environment
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.data.storage.SuspiciousDownloadsRepository
import com.example.carissaexcubitor.domain.model.DetectionType
import com.example.carissaexcubitor.domain.model.RiskLevel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.MediaStoreStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SuspiciousDownloadsRulesTest {

    private lateinit var downloads: File
    private lateinit var repository: SuspiciousDownloadsRepository

    @Before
    fun setUp() {
        // Registered before the repository is built so any MediaStore query it makes reaches this
        // provider.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        repository = SuspiciousDownloadsRepository(ApplicationProvider.getApplicationContext(), Dispatchers.IO)
    }

    /**
     * Writes small text content and backdates the modification time: ageHours 100 moves it back
     * 100 × 3,600,000 ms, a little over four days.
     */
    private fun download(name: String, ageHours: Long = 0) = File(downloads, name).apply {
        writeText("contenido de $name")
        setLastModified(System.currentTimeMillis() - ageHours * 3_600_000)
    }

    @Test
    fun riskComesFromTheWorstReasonAndRiskiestFilesComeFirst() = runBlocking {
        // Only the first file is fresh. It alone is expected to be CRITICAL, with both a
        // suspicious-name and a recent-download reason. The two old files are high risk, and the
        // text file is counted as scanned but not listed.
        download("factura.pdf.exe")
        download("juego.apk", ageHours = 100)
        download("foto.jpg.zip", ageHours = 100)
        download("notas.txt")

        val result = repository.scanSuspiciousDownloads()

        assertEquals(4, result.totalFilesScanned)
        assertEquals("factura.pdf.exe", result.suspiciousFiles.first().file.name)
        // The two high-risk files may come in either order, so after dropping the first they are
        // compared as a set.
        assertEquals(setOf("juego.apk", "foto.jpg.zip"), result.suspiciousFiles.drop(1).map { it.file.name }.toSet())
        assertEquals(1, result.criticalCount)
        assertEquals(2, result.highRiskCount)
        val exe = result.suspiciousFiles.first()
        assertEquals(RiskLevel.CRITICAL, exe.riskLevel)
        assertTrue(exe.reasons.any { it.type == DetectionType.SUSPICIOUS_NAME })
        assertTrue(exe.reasons.any { it.type == DetectionType.RECENT_DOWNLOAD })
    }

    @Test
    fun filesMarkedSafeOrDeletedLeaveTheList() = runBlocking {
        download("instalador.msi")
        download("herramienta.jar")
        // Destructuring needs at least two results, so both files are expected to be flagged.
        val (first, second) = repository.scanSuspiciousDownloads().suspiciousFiles

        repository.markFileAsSafe(first)
        // Deletion must report success and remove the file from disk; the file marked safe stays
        // on disk but must not appear in the next scan either.
        assertTrue(repository.deleteSuspiciousFile(second))

        assertFalse(File(second.file.path).exists())
        assertEquals(0, repository.scanSuspiciousDownloads().suspiciousFiles.size)
    }
}
