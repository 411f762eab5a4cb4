/*
 * Lists the categories that have files, each with a checkbox and a tappable row, and collects the
 * checked types in a local set. The clean button passes on only the categories that are both
 * present and checked, then empties the set. Row taps go to onCategoryClick, which does nothing by
 * default.
 */
package com.example.carissaexcubitor.presentation.storage.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.example.carissaexcubitor.domain.model.CleaningCategory
import com.example.carissaexcubitor.domain.model.CleaningType
import com.example.carissaexcubitor.domain.model.toReadableSize

/**
 * 🧠 Categorías inteligentes: se marcan varias y se limpian juntas; tocar una fila abre sus
 * archivos. Sólo se listan las categorías con archivos.
 */
@Composable
fun SmartCategoriesCard(
    categories: List<CleaningCategory>,
    onCleanMultiple: (List<CleaningCategory>) -> Unit,
    onCategoryClick: (CleaningCategory) -> Unit = {}
) {
    // La selección se guarda por tipo, así sobrevive a la recarga de las categorías.
    var selected by remember { mutableStateOf(emptySet<CleaningType>()) }
    // Filtered again on every recomposition. A category with fileCount 0 gets no row and cannot be
    // cleaned from here, even if its type is still in the selection.
    val withFiles = categories.filter { it.fileCount > 0 }

    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
        Column(Modifier.padding(16.dp)) {
            Text("Categorías inteligentes", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
            if (withFiles.isEmpty()) {
                Text("No hay archivos para limpiar", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            withFiles.forEach { category ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { onCategoryClick(category) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Checking adds the type to the set and unchecking removes it; because it is a
                    // Set, repeated checks leave one entry. The checkbox consumes its own taps, so
                    // ticking it does not also trigger the row's clickable.
                    Checkbox(
                        checked = category.type in selected,
                        onCheckedChange = { checked -> selected = if (checked) selected + category.type else selected - category.type },
                        modifier = Modifier.semantics { contentDescription = "Seleccionar ${category.displayName}" }
                    )
                    Column(Modifier.weight(1f)) {
                        // trim strips any whitespace left at either end of the joined icon and
                        // name.
                        Text("${category.icon} ${category.displayName}".trim())
                        Text(
                            "${category.fileCount} archivos · ${category.totalSize.toReadableSize()}",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    // The chevron has a content description of its own, so each row's open action
                    // can be announced.
                    Icon(Icons.Default.ChevronRight, contentDescription = "Ver archivos de ${category.displayName}")
                }
            }
            // Recomputed from withFiles, so stale types in the selection are not counted. With A
            // and B selected and B now at zero files, chosen holds one category and the button
            // reads (1). The button stays disabled while chosen is empty.
            val chosen = withFiles.filter { it.type in selected }
            // The list is built before the click, so clearing the selection after the callback
            // does not change what was passed.
            Button(
                onClick = {
                    onCleanMultiple(chosen)
                    selected = emptySet()
                },
                enabled = chosen.isNotEmpty(),
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
            ) { Text("LIMPIAR SELECCIONADAS (${chosen.size})") }
        }
    }
}
