/*
 * Shows one RAM reading from RamDetailViewModel in the shared metrics frame. The used fraction is
 * computed here from usedRam and totalRam, and it drives the headline, bar and colour. The rows
 * below show the view model's byte counts through toReadableSize, followed by the processes using
 * the most memory.
 */
package com.example.carissaexcubitor.presentation.metrics

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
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

/**
 * 🧠 Detalle de RAM: uso total, umbral de memoria baja y los procesos que más memoria ocupan.
 */
@Composable
fun RamDetailScreen(
    onBack: () -> Unit,
    viewModel: RamDetailViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // A zero total yields 0 instead of a division by zero; 3 GB used of 4 GB gives 0.75.
    val usage = if (uiState.totalRam > 0) uiState.usedRam.toFloat() / uiState.totalRam else 0f
    val usageColor = when {
        // The system low-memory flag selects the error colour whatever the fraction. Otherwise 0.9
        // and up is the error colour, 0.75 up to 0.9 the warning colour, and anything lower the
        // success colour. The 0.75 example is therefore drawn as a warning.
        uiState.isLowMemory || usage >= 0.9f -> errorColor()
        usage >= 0.75f -> warningColor()
        else -> successColor()
    }

    MetricsScaffold("MEMORIA RAM", uiState.isLoading, uiState.error, onBack, viewModel::refresh) {
        MetricsCard {
            // toInt truncates, so a fraction of 0.899 reads as 89%.
            Text("${(usage * 100).toInt()}% en uso", style = MaterialTheme.typography.headlineMedium, color = usageColor, fontWeight = FontWeight.Bold)
            LinearProgressIndicator(progress = { usage }, color = usageColor, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp))
            Text("${uiState.usedRam.toReadableSize()} de ${uiState.totalRam.toReadableSize()}", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        MetricsCard("Memoria") {
            MetricRow("Total", uiState.totalRam.toReadableSize())
            MetricRow("En uso", uiState.usedRam.toReadableSize())
            MetricRow("Disponible", uiState.availableRam.toReadableSize())
            MetricRow("Umbral de memoria baja", uiState.threshold.toReadableSize())
            MetricRow("Memoria baja", if (uiState.isLowMemory) "Sí" else "No", if (uiState.isLowMemory) errorColor() else successColor())
            MetricRow("Memoria nativa de la app", uiState.appMemory.toReadableSize())
            MetricRow("Procesos en ejecución", uiState.runningAppsCount.toString())
        }
        MetricsCard("Mayor uso de memoria") {
            if (uiState.topMemoryUsers.isEmpty()) {
                Text("Sin datos de procesos", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Each process row joins its readable size with its share at one decimal, formatted in
            // the default locale.
            uiState.topMemoryUsers.forEach { app ->
                MetricRow(app.appName, "${app.memoryUsed.toReadableSize()} · %.1f%%".format(app.percentage))
            }
        }
    }
}
