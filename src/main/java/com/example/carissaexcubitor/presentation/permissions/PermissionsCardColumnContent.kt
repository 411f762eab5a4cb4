package com.example.carissaexcubitor.presentation.permissions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Contenido de la tarjeta de aviso que enumera las funciones
 * desactivadas por falta de permisos.
 */
private class PermissionsCardColumnContent(
    private val hasUsageStatsPermission: State<Boolean>,
    private val hasVpnPermission: State<Boolean>
) : @Composable ColumnScope.() -> Unit {
    /**
     * Reading the State values inside this call ties recomposition to them, so a permission
     * granted later removes its bullet without rebuilding the card.
     */
    @Composable
    override fun invoke(
        columnScope: ColumnScope
    ) {
        // Top alignment keeps the icon level with the title when the bullet list grows the column
        // downward.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The icon is decorative, with a null description, because the title text beside it
            // already says the same for screen readers.
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.error
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The title is always shown, whatever the permission state.
                Text(
                    text = "Funcionalidad Limitada",
                    color = MaterialTheme.colorScheme.onErrorContainer,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )

                // Each missing permission adds one bullet; with both granted only the title
                // remains, so callers decide whether to show the card at all.
                if (!hasUsageStatsPermission.value) {
                    Text(
                        text = "• Detección de comportamiento desactivada",
                        color = MaterialTheme.colorScheme.onErrorContainer,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                if (!hasVpnPermission.value) {
                    Text(
                        text = "• Firewall desactivado (Tráfico vulnerable)",
                        color = MaterialTheme.colorScheme.onErrorContainer,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }

}
