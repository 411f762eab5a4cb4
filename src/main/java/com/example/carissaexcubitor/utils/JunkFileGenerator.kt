package com.example.carissaexcubitor.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import kotlin.random.Random
import timber.log.Timber

object JunkFileGenerator {

    /**
     * Genera archivos de prueba para simular archivos que el app detectará y eliminará
     * ⚠️ IMPORTANTE: Llamar desde un hilo de background (coroutine)
     */
    fun generateTestFiles(context: Context): GenerationReport {
        val report = GenerationReport()
        // Lista de paths para escanear bajo demanda
        val filesToScan = mutableListOf<String>()

        try {
            // 1. Archivos de caché
            generateCacheFiles(context, report)

            // 2. Archivos APK
            generateAPKFiles(report, filesToScan)

            // 3. Archivos grandes
            generateLargeFiles(report, filesToScan)

            // 4. Archivos "sospechosos" (simulación)
            generateFakeThreats(report, filesToScan)

            Timber.i("Test files generated: ${report.summary()}")

            // Escanear archivos creados bajo demanda para que Android los indexe en MediaStore
            if (filesToScan.isNotEmpty()) {
                Timber.i("Triggering MediaStore scan for ${filesToScan.size} files...")
                triggerMediaScan(context, filesToScan)

                // Esperar a que MediaStore indexe antes de retornar
                try {
                    Timber.i("Waiting 3 seconds for MediaStore indexing...")
                    // scanFile only starts an asynchronous scan and returns at once, so this wait
                    // gives the callbacks time to arrive before the report is returned. It blocks
                    // the calling thread for 3 s, which is why callers must be off the main
                    // thread. An interrupt ends the wait early without setting report.error.
                    Thread.sleep(3000)
                    Timber.i("MediaStore indexing wait completed")
                } catch (e: InterruptedException) {
                    Timber.w("Sleep interrupted during MediaStore wait")
                }
            }

        } catch (e: Exception) {
            Timber.e(e, "Error generating test files")
            // Counts already added before the exception stay in the report, so it can be partial
            // with error set. The message itself may be null.
            report.error = e.message
        }

        return report
    }

    /**
     * Generar archivos de caché
     * Ruta: Android/data/[package]/cache/test_junk/
     */
    private fun generateCacheFiles(context: Context, report: GenerationReport) {
        // With no external storage mounted, the cache step is skipped and cacheFiles stays 0.
        val cacheDir = context.externalCacheDir ?: return
        val testCacheDir = File(cacheDir, "test_junk")
        testCacheDir.mkdirs()

        // 120 archivos de caché: 400KB cada uno = ~48MB total
        val fileSize = 400_000L // 400 KB

        for (i in 1..120) {
            val file = File(testCacheDir, "cache_file_$i.tmp")
            createDummyFile(file, fileSize)
            report.cacheFiles++
            report.totalSize += fileSize
        }

        Timber.d("Generated ${report.cacheFiles} cache files")
    }

    /**
     * Generar archivos APK simulados
     * Ruta: Download/
     */
    private fun generateAPKFiles(report: GenerationReport, filesToScan: MutableList<String>) {
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The mkdirs result is ignored. If the directory cannot be created, the first write fails
        // and ends the generation with report.error set.
        downloadDir?.mkdirs()

        // 4 archivos APK de 7MB cada uno = 28MB total
        val apkNames = listOf(
            "app_test_v1.0.apk",
            "game_test.apk",
            "old_version_2.5.apk",
            "backup_app.apk"
        )

        val fileSize = 7 * 1000 * 1000L // 7 MB

        for (name in apkNames) {
            val file = File(downloadDir, name)
            // FileOutputStream truncates an existing file of the same name, so repeated runs
            // overwrite rather than duplicate.
            createDummyFile(file, fileSize)
            filesToScan.add(file.absolutePath) // Añadir para escaneo posterior
            report.apkFiles++
            report.totalSize += fileSize
        }

        Timber.d("Generated ${report.apkFiles} APK files")
    }

    /**
     * Generar archivos grandes (90MB)
     * Ruta: Download/
     */
    private fun generateLargeFiles(report: GenerationReport, filesToScan: MutableList<String>) {
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        downloadDir?.mkdirs()
        // 2 archivos grandes
        val largeFileNames = listOf(
            "large_video_backup.mp4",
            "old_download.zip"
        )

        val fileSize = 90 * 1000 * 1000L // 90 MB

        for (name in largeFileNames) {
            val file = File(downloadDir, name)
            Timber.d("Creating large file: ${file.absolutePath}")
            createDummyFile(file, fileSize)
            // Verificar que se creó correctamente
            if (file.exists()) {
                val actualSize = file.length()
                Timber.i("Large file created: ${name} - ${actualSize / 1000 / 1000} MB (expected 90 MB)")
                filesToScan.add(file.absolutePath) // Añadir para escaneo posterior
                report.largeFiles++
                report.totalSize += actualSize // Usar el tamaño real del archivo
            } else {
                Timber.e("Failed to create large file: $name")
            }
        }

        Timber.d("Generated ${report.largeFiles} large files")
    }

    /**
     * Generar archivos "amenaza" (simulación)
     * Ruta: Download/
     */
    private fun generateFakeThreats(report: GenerationReport, filesToScan: MutableList<String>) {
        // Los archivos de amenaza (.exe, .apk sospechoso)
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        downloadDir?.mkdirs()

        // 2 archivos "amenaza" (simulación)
        val threatFiles = listOf(
            "suspicious.exe" to (6 * 1000 * 1000L),      // 6MB para .exe
            "malware_test.apk" to (6500 * 1000L)         // 6.5MB para apk
        )

        for ((name, size) in threatFiles) {
            val file = File(downloadDir, name)
            createDummyFile(file, size)
            filesToScan.add(file.absolutePath) // Añadir para escaneo posterior
            report.threatFiles++
            report.totalSize += size
        }

        Timber.d("Generated ${report.threatFiles} simulated threat files")
    }

    /**
     * Crea un archivo con datos aleatorios de un tamaño específico
     */
    private fun createDummyFile(file: File, sizeBytes: Long) {
        try {
            FileOutputStream(file).use { fos ->
                // Escribimos datos aleatorios para que tenga el tamaño correcto
                val buffer = ByteArray(8192)
                var remaining = sizeBytes

                while (remaining > 0) {
                    // The last chunk is shorter than the buffer. For example, 400,000 bytes is 48
                    // full 8192-byte writes (393,216) plus one of 6,784.
                    val toWrite = minOf(buffer.size.toLong(), remaining).toInt()
                    Random.nextBytes(buffer, 0, toWrite)
                    fos.write(buffer, 0, toWrite)
                    remaining -= toWrite
                }
            }
        } catch (e: Exception) {
            // The error goes on to generateTestFiles, which stops and sets report.error; the file
            // that failed is never counted.
            Timber.e(e, "Error creating dummy file: ${file.name}")
            throw e
        }
    }

    /**
     * Escanear archivos bajo demanda para que Android los indexe en MediaStore
     */
    private fun triggerMediaScan(context: Context, filePaths: List<String>) {
        if (filePaths.isEmpty()) return

        try {
            Timber.i("Triggering MediaStore scan for ${filePaths.size} files...")

            // MediaScannerConnection.scanFile() lee los archivos y los indexa
            MediaScannerConnection.scanFile(
                context,
                filePaths.toTypedArray(),
                null  // null = dejar que detecte el MIME type automáticamente
            ) { path, uri ->
                Timber.d("MediaStore indexed: $path → $uri")
            }

            Timber.i("MediaStore scan triggered successfully")
        } catch (e: Exception) {
            Timber.e(e, "Error triggering MediaStore scan")
        }
    }

    /**
     * Limpia los archivos de prueba generados
     * ⚠️ IMPORTANTE: Llamar desde un hilo de background (coroutine)
     */
    fun cleanupTestFiles(context: Context): com.example.carissaexcubitor.utils.CleanupReport {
        val report = com.example.carissaexcubitor.utils.CleanupReport()

        try {
            // 1. Limpiar caché de prueba
            val cacheDir = context.externalCacheDir
            // If externalCacheDir is null the parent is null, so this becomes the relative path
            // "test_junk".
            val testCacheDir = File(cacheDir, "test_junk")
            if (testCacheDir.exists()) {
                testCacheDir.deleteRecursively()
                // The folder counts once whether or not deleteRecursively removed everything.
                report.deletedFolders++
            }

            // 2. Limpiar archivos de prueba en Download/
            val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // These names must match the generator lists exactly. A file created under any other
            // name is never removed by cleanup.
            val testFiles = listOf(
                "app_test_v1.0.apk", "game_test.apk", "old_version_2.5.apk", "backup_app.apk",
                "large_video_backup.mp4", "old_download.zip",
                "suspicious.exe", "malware_test.apk"
            )

            for (fileName in testFiles) {
                val testFile = File(downloadDir, fileName)
                if (testFile.exists()) {
                    // Only successful deletes are counted. A file that exists but cannot be
                    // deleted is skipped silently.
                    if (testFile.delete()) {
                        report.deletedFiles++
                    }
                }
            }

            Timber.i("Cleanup completed: ${report.summary()}")

        } catch (e: Exception) {
            Timber.e(e, "Error during cleanup")
            report.error = e.message
        }

        return report
    }
}
