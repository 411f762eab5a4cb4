/*
 * Draws one stateless card from a StorageOverview: a header with a refresh control, usage text and
 * bar, one colored row per non-empty category, the cleanable total and two clean buttons. Every
 * action leaves through the callbacks, and the caller's isRefreshing drives the refresh indicator.
 * When overview.isLowStorage() is true, both the usage bar and the available-space text switch to
 * the error color.
 */
package com.example.carissaexcubitor.presentation.storage.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.carissaexcubitor.domain.model.StorageCategory
import com.example.carissaexcubitor.domain.model.StorageOverview
import com.example.carissaexcubitor.domain.model.toReadableSize
import com.example.carissaexcubitor.ui.theme.errorColor

/**
 * 💾 Resumen del almacenamiento: uso total, reparto por categoría, espacio limpiable y los botones
 * de limpieza rápida y profunda.
 */
@Composable
fun StorageDashboard(
    overview: StorageOverview,
    getCategoryColor: (StorageCategory) -> Color,
    onQuickClean: () -> Unit,
    onDeepClean: () -> Unit,
    onRefresh: () -> Unit,
    isRefreshing: Boolean
) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Almacenamiento", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary, modifier = Modifier.weight(1f))
                // While refreshing, a small spinner takes the place of the refresh button, so
                // refresh cannot be tapped again until isRefreshing turns false.
                if (isRefreshing) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                } else {
                    IconButton(onClick = onRefresh) {
                        Icon(Icons.Default.Refresh, contentDescription = "Actualizar", tint = MaterialTheme.colorScheme.primary)
                    }
                }
            }
            Text("${overview.usedSpace.toReadableSize()} usados de ${overview.totalSpace.toReadableSize()}")
            // getUsagePercentage() is divided by 100 to give the 0 to 1 fraction the indicator
            // takes; a value of 75 fills three quarters of the bar. In the lambda form, the value
            // is read when the bar is drawn.
            LinearProgressIndicator(
                progress = { overview.getUsagePercentage() / 100f },
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                color = if (overview.isLowStorage()) errorColor() else MaterialTheme.colorScheme.primary
            )
            Text("${overview.availableSpace.toReadableSize()} disponibles", color = if (overview.isLowStorage()) errorColor() else MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.size(8.dp))
            // Las categorías vacías no ocupan fila; el orden es el de mayor a menor tamaño.
            overview.categories.values.filter { it.size > 0 }.sortedByDescending { it.size }.forEach { info ->
                Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Each dot is colored per row through the caller-supplied getCategoryColor,
                    // looked up by the row's category.
                    Box(Modifier.size(10.dp).background(getCategoryColor(info.category), CircleShape))
                    Spacer(Modifier.width(8.dp))
                    Text("${info.category.icon} ${info.category.displayName}", modifier = Modifier.weight(1f))
                    // Each row shows the readable size first and the raw file count second,
                    // separated by a middle dot.
                    Text("${info.size.toReadableSize()} · ${info.count}", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            Spacer(Modifier.size(8.dp))
            // The cleanable total is shown even when it is zero, unlike the compact savings card,
            // which the files screen shows only for a positive value.
            Text("Espacio limpiable: ${overview.cleanableSpace.toReadableSize()}", fontWeight = FontWeight.Bold)
            Spacer(Modifier.size(8.dp))
            // Both buttons take equal weight and split the row width evenly; the outlined style
            // marks deep clean apart from quick clean.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onQuickClean, modifier = Modifier.weight(1f)) { Text("LIMPIEZA RÁPIDA") }
                OutlinedButton(onClick = onDeepClean, modifier = Modifier.weight(1f)) { Text("LIMPIEZA PROFUNDA") }
            }
        }
    }
}
