/*
 * Supplies the frame and building blocks the detail screens share. MetricsScaffold places a back
 * button and a refresh action around a scrolling column. It shows any error first, then either a
 * centred spinner or the caller's content. MetricsCard groups rows under an optional heading, and
 * MetricRow puts a label and a bold value on one line. Each screen passes its isLoading, error and
 * refresh straight in, so loading and failures look the same on every screen that uses the frame.
 */
package com.example.carissaexcubitor.presentation.metrics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Marco común de las pantallas de detalle de batería, RAM y almacenamiento: barra con volver y
 * actualizar, indicador de carga mientras no hay lectura y el error de la última lectura.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MetricsScaffold(
    title: String,
    isLoading: Boolean,
    error: String?,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // In the column below, the bar's inset padding is applied before verticalScroll and the 16 dp
    // padding after it. The cards scroll under a fixed bar, and the inner margin scrolls with
    // them.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(title, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver", tint = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                },
                actions = {
                    IconButton(onClick = onRefresh) {
                        // Refresh stays enabled while loading, so pressing it again simply calls
                        // onRefresh again.
                        Icon(Icons.Default.Refresh, contentDescription = "Actualizar", tint = MaterialTheme.colorScheme.primary)
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The error is drawn regardless of isLoading, so a failed refresh shows its message
            // above the spinner or above the content.
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // While loading, content is not composed at all, so the previous reading disappears
            // from view until loading ends.
            if (isLoading) {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else {
                content()
            }
        }
    }
}

/**
 * Wraps content in a full-width card. A non-null title adds a heading in the primary colour with
 * an 8 dp gap before content. content is a plain composable lambda, not ColumnScope, so callers
 * cannot use Column-only modifiers even though the rows are stacked in a Column.
 */
@Composable
internal fun MetricsCard(title: String? = null, content: @Composable () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
        Column(Modifier.padding(16.dp)) {
            title?.let {
                Text(it, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.size(8.dp))
            }
            content()
        }
    }
}

/**
 * The label takes weight 1f and fills whatever the value leaves, so a long value narrows the
 * label. valueColor lets a caller highlight a value, as the battery screen does with high
 * temperatures.
 */
@Composable
internal fun MetricRow(label: String, value: String, valueColor: Color = MaterialTheme.colorScheme.onSurface) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, color = valueColor, fontWeight = FontWeight.Bold)
    }
}
