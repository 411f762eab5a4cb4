/*
 * Shows, in a single card row, how much space can be freed and how much is available, next to a
 * button that hands control back through onCleanNow.
 */
package com.example.carissaexcubitor.presentation.storage.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.carissaexcubitor.domain.model.toReadableSize
import com.example.carissaexcubitor.ui.theme.warningColor

/**
 * ⚠️ Tarjeta compacta con el espacio libre y lo que se puede liberar, con limpieza inmediata.
 */
@Composable
fun CriticalSpaceCardCompact(
    availableSpace: Long,
    potentialSavings: Long,
    onCleanNow: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The warning icon is decorative and has no content description; the texts beside it
            // carry the meaning for accessibility services.
            Icon(Icons.Default.Warning, contentDescription = null, tint = warningColor())
            // The weighted text column takes all remaining width, so the button stays at the row's
            // end and long size texts wrap instead of squeezing it.
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text("Puedes liberar ${potentialSavings.toReadableSize()}", fontWeight = FontWeight.Bold)
                Text("Disponibles: ${availableSpace.toReadableSize()}", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The card cleans nothing itself; whatever runs on tap is decided by the caller's
            // onCleanNow.
            Button(onClick = onCleanNow) { Text("LIMPIAR AHORA") }
        }
    }
}
