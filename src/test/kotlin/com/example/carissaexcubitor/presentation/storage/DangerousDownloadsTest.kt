/*
 * Seeds the public Downloads folder with five files and opens the file manager's Peligrosos
 * category. It then walks that list through counting, a risk filter, a name search, sorting, a
 * single delete, mark-safe and a multi-select delete. Each step starts from the list the previous
 * step left, so reordering steps changes the expected counts. Every wait goes through the local
 * waitUntil, which advances the main looper while polling.
 */
package com.example.carissaexcubitor.presentation.storage

import android.os.Environment
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onSiblings
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.openAppRoute
import com.example.carissaexcubitor.testing.saveScreen
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The qualifier gives a 400×1000 dp window, so more rows fit on screen at once; shown and the name
 * checks only find nodes that are composed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
class DangerousDownloadsTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Creates Downloads if needed, writes a short text body and backdates the modification time by
     * ageHours. For example, 100 hours is 100 × 3,600,000 = 360,000,000 ms before now. The default
     * of 0 leaves the file stamped with the current time.
     */
    private fun download(name: String, ageHours: Long = 0) =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }, name).apply {
            writeText("contenido de $name")
            setLastModified(System.currentTimeMillis() - ageHours * 3_600_000)
        }

    /**
     * True when at least one node in the merged tree has exactly this text; it does not wait.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls for up to 30 s. Each poll first advances the main looper by 100 ms, so work delayed on
     * it can complete between checks.
     */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(30_000) {
        // Deja correr el reloj del hilo principal (las corrutinas de los ViewModels esperan en él)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        condition()
    }

    /** Nombres de los archivos listados, de arriba abajo. */
    private fun listedNames(vararg names: String) = names.filter(::shown)
        .sortedBy { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }

    /**
     * Clicks the Acciones button that shares a parent with the file's name text, so the menu that
     * opens belongs to that row; the name must be on screen.
     */
    private fun openActions(name: String) =
        compose.onNode(hasContentDescription("Acciones") and hasAnySibling(hasText(name))).performClick()

    @Test
    fun reviewsSuspiciousDownloadsFromTheFileManager() {
        // notas.txt is kept in no variable: it counts among the 5 analysed files but is not one of
        // the 4 suspicious names checked later.
        val exe = download("factura.pdf.exe")
        val jar = download("herramienta.jar")
        val apk = download("juego.apk", ageHours = 100)
        val zip = download("fotos.zip", ageHours = 100)
        download("notas.txt")

        compose.openAppRoute("files")
        // performScrollToNode throws until some scrollable container holds a Peligrosos node;
        // runCatching turns each throw into a false poll instead of a failure.
        waitUntil { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Peligrosos")) }.isSuccess }
        compose.onNodeWithText("Peligrosos").performScrollTo().performClick()
        // The 5 analysed are all the files written above; the 4 suspicious leave out notas.txt.
        waitUntil { shown("4 sospechosos de 5 analizados") }
        println(compose.saveScreen("dangerous_downloads"))
        // The risk totals add up to the 4 suspicious files: 2 + 2 + 0 + 0.
        assertTrue(shown("Crítico 2 · Alto 2 · Medio 0 · Bajo 0"))

        // Filtro por riesgo
        compose.onNodeWithContentDescription("Filtrar").performClick()
        compose.onNodeWithText("Alto").performClick()
        // The critical exe disappearing is the signal that the Alto filter has been applied.
        waitUntil { !shown("factura.pdf.exe") }
        // Both sides are sorted, so only membership is checked. Under Alto only juego.apk and
        // fotos.zip remain, which leaves the other two as the critical pair.
        assertEquals(listOf("juego.apk", "fotos.zip").sorted(), listedNames("factura.pdf.exe", "herramienta.jar", "juego.apk", "fotos.zip").sorted())
        compose.onNodeWithContentDescription("Filtrar").performClick()
        compose.onNodeWithText("Todos").performClick()

        // Búsqueda
        compose.onNodeWithText("Buscar por nombre").performTextInput("fact")
        waitUntil { !shown("juego.apk") }
        // The query fact matches only factura.pdf.exe, so a single name is expected.
        assertEquals(listOf("factura.pdf.exe"), listedNames("factura.pdf.exe", "herramienta.jar", "juego.apk", "fotos.zip"))
        // The field now shows the typed query, so it is found by that text and emptied before
        // sorting.
        compose.onNodeWithText("fact").performTextClearance()

        // Orden por nombre (el botón de orden es el último de la barra)
        compose.onNodeWithContentDescription("Filtrar").onSiblings().onLast().performClick()
        compose.onNodeWithText("Nombre A-Z").performClick()
        // The summary line confirms both the filter and the order before row positions are read.
        waitUntil { shown("Filtro: Todos · Orden: Nombre A-Z") }
        // This time order is checked exactly: listedNames sorts the names by each one's top edge,
        // so the rows must read alphabetically from top to bottom.
        assertEquals(listOf("factura.pdf.exe", "fotos.zip", "herramienta.jar", "juego.apk"), listedNames("factura.pdf.exe", "herramienta.jar", "juego.apk", "fotos.zip"))

        // Borrar uno y marcar otro como seguro
        openActions("juego.apk")
        // ELIMINAR removes the file from disk, as apk.exists() shows. MARCAR SEGURO below only
        // drops fotos.zip from the list and leaves it on disk.
        compose.onNodeWithText("ELIMINAR").performClick()
        waitUntil { !shown("juego.apk") }
        assertFalse(apk.exists())
        openActions("fotos.zip")
        compose.onNodeWithText("MARCAR SEGURO").performClick()
        waitUntil { !shown("fotos.zip") }
        assertTrue(zip.exists())
        // After one delete and one mark-safe, 4 − 2 = 2 suspicious files remain, both critical,
        // while the analysed total stays at 5.
        assertTrue(shown("2 sospechosos de 5 analizados") && shown("Crítico 2 · Alto 0 · Medio 0 · Bajo 0"))

        // Selección múltiple y borrado
        compose.onNodeWithContentDescription("Seleccionar factura.pdf.exe").performClick()
        compose.onNodeWithContentDescription("Seleccionar herramienta.jar").performClick()
        waitUntil { shown("2 seleccionados") }
        compose.onNodeWithText("ELIMINAR SELECCIONADOS").performClick()
        // The empty-state text appears once both critical files are gone, and neither may remain
        // on disk.
        waitUntil { shown("No se encontraron descargas sospechosas") }
        assertFalse(exe.exists() || jar.exists())
    }
}
