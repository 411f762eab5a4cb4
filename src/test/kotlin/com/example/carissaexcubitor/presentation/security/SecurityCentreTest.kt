/*
 * Covers the security centre from the home scan and from the Downloads scan. It checks threat
 * counts per tab, device findings, the on-device and MalwareBazaar scan cascade, notifications,
 * history clearing and cancellation. The scanner's endpoint comes from a system property. Tests
 * point it at a local MalwareBazaarServer or a bare ServerSocket, and tearDown clears it so no URL
 * carries into the next test. Files are written to the public Downloads directory before
 * navigating, so the scans find them.
 */
package com.example.carissaexcubitor.presentation.security

import android.app.AppOpsManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Environment
import android.os.Process
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.data.scanner.MalwareBazaarScanner
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.countText
import com.example.carissaexcubitor.testing.saveScreen
import com.example.carissaexcubitor.testing.scanFromHome
import com.example.carissaexcubitor.testing.waitForText
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.MalwareBazaarServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class SecurityCentreTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Lazy, so the directory is resolved and created inside the test, after the rules have
     * prepared the device.
     */
    private val downloads by lazy { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() } }

    @After
    fun tearDown() {
        System.clearProperty(MalwareBazaarScanner.URL_PROPERTY)
    }

    @Test
    fun tabsShowCountsAndOpenTheirEntries() {
        // Turns on USB debugging in global settings, which the device tab reports.
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        File(downloads, "factura.pdf.exe").writeText("MZ contenido")
        // Sin acceso a todos los archivos
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        // MODE_ERRORED on the all-files app-op means that access is not granted when the home scan
        // runs.
        compose.scanFromHome()

        // "Archivos" en la salud del sistema abre Seguridad en la pestaña 2
        compose.onNodeWithText("Archivos").performClick()
        // 1 amenaza de archivos del escaneo (falta el permiso) + 1 descarga peligrosa
        compose.waitForText("Archivos sospechosos: 2")
        compose.onNodeWithText("Se necesita acceso a todos los archivos", substring = true).assertExists()

        compose.onNodeWithText("Dispositivo").performClick()
        compose.waitForText("Depuración USB activada")
        compose.onNodeWithText("Sin bloqueo de pantalla").assertExists()
        // Exactly one device-threat summary line must be on the tab.
        assertEquals(1, compose.countText("Amenazas de dispositivo: ", substring = true))
        println(compose.saveScreen("security_device_tab"))

        compose.onNodeWithText("Revisar dispositivo").performClick()
        compose.waitForText("SEGURIDAD DEL DISPOSITIVO")
        compose.onNodeWithContentDescription("Volver").performClick()
        compose.waitForText("Revisar dispositivo")
    }

    @Test
    fun downloadsScanFlagsThreatsThroughTheCascadeAfterLeavingSecurity() {
        File(downloads, "factura.pdf.exe").writeText("MZ contenido")
        // Its SHA-256 is the only hash the local service knows. factura.pdf.exe is caught by its
        // double extension and notas.txt stays clean, giving 2 threats in 3 files.
        val known = File(downloads, "update.bin").apply { writeText("payload-known-to-the-service") }
        File(downloads, "notas.txt").writeText("lista de compras")
        MalwareBazaarServer(mapOf(sha256(known) to "Trojan.AndroidOS.Fake")).use { server ->
            System.setProperty(MalwareBazaarScanner.URL_PROPERTY, server.url)

            // El escáner es un singleton: salir de Seguridad limpia su ViewModelStore
            compose.onNodeWithText("Seguridad").performClick()
            compose.onNodeWithText("Archivos").performClick()
            compose.waitForText("ESCANEAR DESCARGAS")
            compose.onNodeWithText("Inicio").performClick()
            compose.waitForText("ESCANEAR AHORA")
            compose.onNodeWithText("Seguridad").performClick()
            compose.onNodeWithText("Archivos").performClick()

            compose.onNodeWithText("ESCANEAR DESCARGAS").performClick()
            // The server stays open until the scan has reported its result.
            compose.waitForText("2 amenazas en 3 archivos", substring = true)
        }
        compose.onNodeWithText("DOUBLE_EXTENSION · CRITICAL", substring = true).assertExists()
        compose.onNodeWithText("MALWARE_SIGNATURE · CRITICAL · MalwareBazaar (nivel 3)").assertExists()
        compose.onNodeWithText("Escaneos: 1 · Amenazas: 2 · Archivos: 3").assertExists()
        val texts = compose.saveScreen("security_downloads_scan")
        // The per-scan time is cut from inside the parentheses, before " ms". With one scan in
        // history, the average must equal it.
        val scanTime = texts.first { it.startsWith("2 amenazas en 3 archivos") }.substringAfter("(").substringBefore(" ms")
        assertTrue("Tiempo medio: $scanTime ms" in texts)

        // Collects the titles of every posted notification; toString puts the whole list in the
        // failure message.
        val titles = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .map { it.extras.getString(Notification.EXTRA_TITLE) }
        assertTrue(titles.toString(), "AMENAZA CRÍTICA DETECTADA" in titles)

        compose.onNodeWithText("Borrar historial").performClick()
        // Clearing history must remove the file from every shown result.
        assertEquals(0, compose.countText("update.bin"))
    }

    @Test
    fun cancellingTheDownloadsScanStopsItBeforeItCompletes() {
        File(downloads, "update.bin").writeText("payload")
        // El nivel nube espera a un servicio que contesta sólo después de que el usuario cancela
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { cloud ->
            System.setProperty(MalwareBazaarScanner.URL_PROPERTY, "http://127.0.0.1:${cloud.localPort}/")
            compose.onNodeWithText("Seguridad").performClick()
            compose.onNodeWithText("Archivos").performClick()
            compose.onNodeWithText("ESCANEAR DESCARGAS").performClick()
            // accept blocks until the scan reaches the cloud tier, so Cancelar is tapped while
            // that request is still unanswered.
            cloud.accept().use { client ->
                compose.waitForText("Cancelar")
                compose.onNodeWithText("Cancelar").performClick()
                // The request is read and the reply, a 33-byte not-found body, is sent only after
                // cancelling, so a late answer must not produce a result.
                client.getInputStream().read(ByteArray(8192))
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 33\r\n\r\n{\"query_status\":\"hash_not_found\"}".toByteArray())
            }
            compose.waitForText("ESCANEAR DESCARGAS")
            // After cancellation no summary may appear within 3 s. runCatching turns the expected
            // timeout into the failure being asserted.
            assertTrue(runCatching { compose.waitForText("amenazas en", substring = true, timeoutMillis = 3_000) }.isFailure)
        }
    }

    /**
     * Hex-encodes the digest with two lowercase digits per byte, the form used as the server's
     * key.
     */
    private fun sha256(file: File) =
        MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
}
