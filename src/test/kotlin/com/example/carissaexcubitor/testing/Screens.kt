/*
 * Captures the whole Compose screen as a PNG under target/screens, overwriting any file of the
 * same name, then walks the semantics nodes depth first and returns every Text value in tree
 * order, so a test can keep an image and check the wording together.
 */
package com.example.carissaexcubitor.testing

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onRoot
import java.io.File

/** Guarda lo que muestra la pantalla en target/screens/<name>.png y devuelve sus textos. */
fun SemanticsNodeInteractionsProvider.saveScreen(name: String): List<String> {
    val dir = File("target/screens").apply { mkdirs() }
    // The tree is unmerged, so each node keeps its own Text and the recursive walk below reaches
    // every one.
    val root = onRoot(useUnmergedTree = true)
    File(dir, "$name.png").outputStream().use {
        root.captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
    }
    val texts = mutableListOf<String>()
    fun collect(node: androidx.compose.ui.semantics.SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
        node.children.forEach(::collect)
    }
    collect(root.fetchSemanticsNode())
    return texts
}
