/*
 * Shows one battery reading from BatteryDetailViewModel inside the shared metrics frame. It covers
 * level with a coloured bar, charging state, temperature, voltage, health, plug type, capacity,
 * and the apps that drain most. Colours are chosen here from the raw values; the text fields are
 * shown as the view model provides them.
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
import com.example.carissaexcubitor.ui.theme.errorColor
import com.example.carissaexcubitor.ui.theme.successColor
import com.example.carissaexcubitor.ui.theme.warningColor

/**
 * 🔋 Detalle de batería: nivel, carga, temperatura, voltaje, salud y las apps que más consumen.
 */
@Composable
fun BatteryDetailScreen(
    onBack: () -> Unit,
    viewModel: BatteryDetailViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The first matching branch wins. 15 or below is the error colour, 16 to 30 the warning
    // colour, and anything above 30 the success colour. A level of exactly 30 is therefore drawn
    // as a warning.
    val levelColor = when {
        uiState.percentage <= 15 -> errorColor()
        uiState.percentage <= 30 -> warningColor()
        else -> successColor()
    }

    MetricsScaffold("BATERÍA", uiState.isLoading, uiState.error, onBack, viewModel::refresh) {
        MetricsCard {
            Text("${uiState.percentage}%", style = MaterialTheme.typography.displayMedium, color = levelColor, fontWeight = FontWeight.Bold)
            // percentage runs from 0 to 100 and is scaled for the bar, so 42 becomes 0.42.
            LinearProgressIndicator(progress = { uiState.percentage / 100f }, color = levelColor, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp))
            Text(if (uiState.isCharging) "Cargando" else "Descargando", fontWeight = FontWeight.Bold)
            Text(uiState.timeRemaining, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        MetricsCard("Estado") {
            // One decimal place, so 38.46 shows as 38.5 °C; the value turns to the error colour
            // from 40.0 upward.
            MetricRow("Temperatura", "%.1f °C".format(uiState.temperature), if (uiState.temperature >= 40f) errorColor() else MaterialTheme.colorScheme.onSurface)
            MetricRow("Voltaje", "${uiState.voltage} mV")
            MetricRow("Salud", uiState.health)
            MetricRow("Tecnología", uiState.technology)
            MetricRow("Fuente de carga", uiState.plugType)
            // getIntProperty da Integer.MIN_VALUE cuando el dispositivo no informa la capacidad
            MetricRow("Capacidad", if (uiState.capacity >= 0) "${uiState.capacity}%" else "—")
        }
        MetricsCard("Mayor consumo (24 h)") {
            // The empty message and forEach both run, but forEach draws nothing for an empty list,
            // so only the message appears.
            if (uiState.topBatteryDrainers.isEmpty()) {
                Text("Sin datos de uso", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Each row shows the share with one decimal and the minutes. String.format uses the
            // default locale, so the decimal separator can be a comma.
            uiState.topBatteryDrainers.forEach { app ->
                MetricRow(app.appName, "%.1f%% · %d min".format(app.percentage, app.estimatedUsageMinutes))
            }
        }
    }
}
