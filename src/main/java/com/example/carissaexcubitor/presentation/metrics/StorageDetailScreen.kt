/*
 * Shows one storage reading from StorageDetailViewModel: free space, a usage bar, totals,
 * per-category sizes, and when the reading was taken. The colour bands match the RAM screen, but
 * there is no low-memory override. The top-bar refresh calls refresh, while the button at the
 * bottom calls clearCacheAndReload.
 */
package com.example.carissaexcubitor.presentation.metrics

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.domain.model.toReadableSize
import com.example.carissaexcubitor.ui.theme.errorColor
import com.example.carissaexcubitor.ui.theme.successColor
import com.example.carissaexcubitor.ui.theme.warningColor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 💾 Detalle de almacenamiento: espacio total, usado y libre, y el reparto por categorías.
 */
@Composable
fun StorageDetailScreen(
    onBack: () -> Unit,
    viewModel: StorageDetailViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // A zero total yields 0 instead of a division by zero; 54 GB used of 64 GB gives about 0.84.
    val usage = if (uiState.totalStorage > 0) uiState.usedStorage.toFloat() / uiState.totalStorage else 0f
    // 0.9 and up is the error colour and 0.75 up to 0.9 the warning colour, so 0.84 is drawn as a
    // warning.
    val usageColor = when {
        usage >= 0.9f -> errorColor()
        usage >= 0.75f -> warningColor()
        else -> successColor()
    }

    MetricsScaffold("ALMACENAMIENTO", uiState.isLoading, uiState.error, onBack, viewModel::refresh) {
        MetricsCard {
            Text("${uiState.availableStorage.toReadableSize()} libres", style = MaterialTheme.typography.headlineMedium, color = usageColor, fontWeight = FontWeight.Bold)
            LinearProgressIndicator(progress = { usage }, color = usageColor, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp))
            MetricRow("Total", uiState.totalStorage.toReadableSize())
            MetricRow("Usado", uiState.usedStorage.toReadableSize())
            MetricRow("Disponible", uiState.availableStorage.toReadableSize())
        }
        MetricsCard("Categorías") {
            if (uiState.categories.isEmpty()) {
                Text("Sin archivos por categoría", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            uiState.categories.forEach { category ->
                MetricRow("${category.name} (${category.fileCount})", "${category.size.toReadableSize()} · %.1f%%".format(category.percentage))
            }
        }
        // A lastUpdateTime of 0 or less hides the line, so nothing shows before the first reading.
        // Positive values are treated as epoch milliseconds.
        if (uiState.lastUpdateTime > 0) {
            // The formatter is rebuilt on every recomposition. It prints day/month and 24-hour
            // time in the device's default time zone.
            Text(
                "Actualizado: ${SimpleDateFormat("dd/MM HH:mm:ss", Locale.getDefault()).format(Date(uiState.lastUpdateTime))}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // Unlike the top-bar refresh, this calls clearCacheAndReload, so a new analysis can start
        // from a cleared cache rather than an ordinary refresh.
        OutlinedButton(onClick = viewModel::clearCacheAndReload, modifier = Modifier.fillMaxWidth()) {
            Text("Volver a analizar")
        }
    }
}
