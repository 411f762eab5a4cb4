/*
 * Runs the storage manager's cleaning flows end to end over real files: junk in the app cache,
 * plus APKs and one executable in Downloads. One test covers deleting from a category's detail,
 * cleaning a single category, cleaning several at once and, after re-entering the route, clean-all
 * from detail plus quick and deep clean. waitForText backs every wait by advancing the main looper
 * and scrolling toward the text. finishCleaning waits for each result and dismisses it. Sizes are
 * shown in units of 1000 bytes, so 100,000 bytes read as 100.00 KB.
 */
package com.example.carissaexcubitor.presentation.storage

import android.app.Application
import android.os.Environment
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.openAppRoute
import com.example.carissaexcubitor.testing.saveScreen
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
class FileManagerTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * This is a getter, so every use resolves Downloads again and creates the folder if it is
     * absent.
     */
    private val downloads get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }

    /**
     * Creates missing parents, which nested names such as restos/a.tmp need, and writes
     * zero-filled bytes, so the size on disk equals the bytes argument.
     */
    private fun file(dir: File, name: String, bytes: Int) = File(dir, name).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)) }

    /** Espera a que el texto aparezca; si está más abajo en la lista, la desplaza hasta él. */
    private fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(30_000) {
        // Matches exactly unless substring is set; finishCleaning uses substring because result
        // lines hold more than the asserted part.
        val matcher = hasText(text, substring = substring)
        // Deja correr el reloj del hilo principal (las corrutinas de los ViewModels esperan en él)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // Each poll checks the composed nodes first. Otherwise it asks a scrollable container to
        // scroll to a match, which throws while none exists, so runCatching reports false and the
        // 30 s poll goes on.
        compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() ||
            runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher) }.isSuccess
    }

    /**
     * Waits for the result text, then taps Aceptar, so the next step starts with the result
     * closed.
     */
    private fun finishCleaning(result: String) {
        waitForText(result, substring = true)
        compose.onNodeWithText("Aceptar").performClick()
    }

    @Test
    fun cleansCategoriesAndDeletesFromTheDetail() {
        // Registers block figures for the data directory so that storage queries against it get
        // defined values under Robolectric.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4_000_000, 1_000_000, 1_000_000)
        // Junk is 40,000 + 60,000 = 100,000 bytes, shown as Espacio limpiable: 100.00 KB. The APKs
        // are 300,000 + 200,000 = 500,000 bytes, shown as 2 archivos · 500.00 KB.
        val junk = listOf(file(app.cacheDir, "restos/a.tmp", 40_000), file(app.cacheDir, "restos/b.log", 60_000))
        val apkA = file(downloads, "juego.apk", 300_000)
        val apkB = file(downloads, "viejo.apk", 200_000)
        val exe = file(downloads, "factura.pdf.exe", 50_000)
        // The returned controller is kept so the route can be re-entered later.
        val navController = compose.openAppRoute("files")
        waitForText("Espacio limpiable: 100.00 KB")
        println(compose.saveScreen("files_manager"))
        waitForText("2 archivos · 500.00 KB")

        // Detalle de APKs: borrar uno; al volver la categoría ya no lo cuenta
        compose.onNodeWithContentDescription("Ver archivos de APKs").performClick()
        waitForText("viejo.apk")
        println(compose.saveScreen("category_detail"))
        // Deleting viejo.apk leaves 300,000 bytes, so the detail shows 1 archivos · 300.00 KB and
        // the file is gone from disk.
        compose.onNodeWithContentDescription("Eliminar viejo.apk").performClick()
        waitForText("1 archivos · 300.00 KB")
        assertFalse(apkB.exists())
        compose.onNodeWithContentDescription("Volver").performClick()
        // Seeing the same figure after Volver shows that the grid recounted the category.
        waitForText("1 archivos · 300.00 KB")

        // Limpiar una categoría desde la cuadrícula, con confirmación y resultado
        waitForText("APKs")
        // The APKs card is scrolled into view first; Limpiar confirms the clean, whose result must
        // report the 300,000 bytes of juego.apk.
        compose.onNodeWithText("APKs").performScrollTo().performClick()
        compose.onNodeWithText("Limpiar").performClick()
        finishCleaning("1 archivos eliminados · 300.00 KB liberados")
        assertFalse(apkA.exists())

        // Limpiar varias categorías a la vez
        waitForText("🗑️ Basura")
        // Selecting two cards puts the count, 2, on the bulk button. Basura covers both cache
        // files and Peligrosos covers the 50,000-byte exe. Only the phrase is matched because the
        // total freed is not asserted.
        compose.onNodeWithContentDescription("Seleccionar Basura").performClick()
        compose.onNodeWithContentDescription("Seleccionar Peligrosos").performClick()
        compose.onNodeWithText("LIMPIAR SELECCIONADAS (2)").performClick()
        finishCleaning("archivos eliminados")
        assertTrue(junk.none { it.exists() } && !exe.exists())
        // With both categories emptied, the cleanable figure drops to 0 bytes.
        waitForText("Espacio limpiable: 0 bytes")

        // Al volver a entrar con archivos nuevos: limpiar todo desde el detalle, luego rápida y profunda
        val newApk = file(downloads, "otro.apk", 100_000)
        val newJunk = file(app.cacheDir, "restos/c.tmp", 70_000)
        // Navigation has to run on the main thread. Popping the route and navigating to files
        // again composes the screen anew, so it counts the two files just written.
        compose.runOnUiThread {
            navController.popBackStack()
            navController.navigate("files")
        }
        // Only otro.apk is an APK now: 100,000 bytes, or 100.00 KB.
        waitForText("1 archivos · 100.00 KB")
        compose.onNodeWithContentDescription("Ver archivos de APKs").performClick()
        compose.onNodeWithText("LIMPIAR TODO").performClick()
        finishCleaning("1 archivos eliminados · 100.00 KB liberados")
        assertFalse(newApk.exists())
        waitForText("LIMPIEZA RÁPIDA")
        compose.onNodeWithText("LIMPIEZA RÁPIDA").performClick()
        // Quick clean removes c.tmp, and its 70,000 bytes are shown as 70.00 KB freed.
        finishCleaning("70.00 KB liberados")
        assertFalse(newJunk.exists())
        // Written after the quick clean so that the deep clean has a file to remove; only the word
        // liberados is matched, not a size.
        val moreJunk = file(app.cacheDir, "restos/d.tmp", 30_000)
        compose.onNodeWithText("LIMPIEZA PROFUNDA").performClick()
        finishCleaning("liberados")
        assertFalse(moreJunk.exists())
    }
}
