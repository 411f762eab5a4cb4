package com.example.carissaexcubitor.data

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.data.storage.CleaningRepository
import com.example.carissaexcubitor.data.storage.SuspiciousDownloadsRepository
import com.example.carissaexcubitor.domain.model.AutomationLevel
import com.example.carissaexcubitor.domain.model.CleanableFile
import com.example.carissaexcubitor.domain.model.CleaningCategory
import com.example.carissaexcubitor.domain.model.CleaningType
import com.example.carissaexcubitor.domain.model.SafetyLevel
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CleaningOffMainThreadTest {

    @Test
    fun cleaningACategoryDeletesOnTheIoDispatcherNotOnTheCallersThread() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        var dispatchedToIo = 0
        val io = object : CoroutineDispatcher() {
            override fun dispatch(context: CoroutineContext, block: Runnable) {
                dispatchedToIo++
                Dispatchers.IO.dispatch(context, block)
            }
        }
        val junk = File(app.cacheDir, "resto.tmp").apply { writeBytes(ByteArray(1_000)) }
        val category = CleaningCategory(
            type = CleaningType.JUNK, totalSize = 1_000, fileCount = 1, safetyLevel = SafetyLevel.SAFE,
            automationLevel = AutomationLevel.AUTOMATIC,
            files = listOf(CleanableFile(junk.name, junk.path, 1_000, junk.lastModified(), CleaningType.JUNK, SafetyLevel.SAFE))
        )

        // El ViewModel la llama desde el hilo principal
        assertTrue(Looper.getMainLooper().isCurrentThread)
        val result = CleaningRepository(app, io, SuspiciousDownloadsRepository(app, io)).cleanCategory(category)

        assertTrue(dispatchedToIo > 0)
        assertFalse(junk.exists())
        assertEquals(1_000L, result.bytesFreed)
    }

    @Test
    fun aCategoryRestoredFromTheCacheAfterARestartIsStillCleaned() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val junk = File(app.cacheDir, "viejo.tmp").apply { writeBytes(ByteArray(2_000)) }
        CleaningRepository(app, Dispatchers.IO, SuspiciousDownloadsRepository(app, Dispatchers.IO)).analyzeCleaningCategories()

        // La app se reinicia antes de una hora: las categorías vienen del caché, sin lista de archivos
        val restarted = CleaningRepository(app, Dispatchers.IO, SuspiciousDownloadsRepository(app, Dispatchers.IO))
        val restored = restarted.analyzeCleaningCategories().first { it.type == CleaningType.JUNK }
        assertTrue(restored.files.isEmpty() && restored.fileCount > 0)
        val result = restarted.cleanCategory(restored)

        assertFalse(junk.exists())
        assertTrue(result.filesDeleted > 0)
    }
}
