/*
 * Lists firewall log entries from FirewallLogsViewModel, with a summary line of total and blocked
 * query counts from its stats. The logs and stats flows are collected separately, so each can
 * change without the other. Entries appear in the order the view model emits them. The screen does
 * not sort them. FirewallLogRow turns each entry's action into a coloured label, and the top bar's
 * button calls clearLogs.
 */
package com.example.carissaexcubitor.security.firewall.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.security.firewall.data.FirewallLog
import com.example.carissaexcubitor.security.firewall.data.LogAction
import com.example.carissaexcubitor.ui.theme.errorColor
import com.example.carissaexcubitor.ui.theme.successColor
import com.example.carissaexcubitor.ui.theme.warningColor

/**
 * 📜 Registros del firewall: consultas permitidas, bloqueadas y errores, la más reciente primero.
 */
@Composable
fun FirewallLogsScreen(
    onBackClick: () -> Unit,
    viewModel: FirewallLogsViewModel = hiltViewModel()
) {
    val logs by viewModel.logs.collectAsStateWithLifecycle()
    val stats by viewModel.stats.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            FirewallTopBar("REGISTROS", onBackClick) {
                IconButton(onClick = viewModel::clearLogs) {
                    Icon(Icons.Default.DeleteSweep, contentDescription = "Limpiar registros", tint = MaterialTheme.colorScheme.primary)
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = PaddingValues(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The summary is always the first item, so the counts stay visible even when the list
            // is empty.
            item {
                Text(
                    "${stats.totalQueries} consultas · ${stats.threatsBlocked} bloqueadas",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
            }
            if (logs.isEmpty()) {
                item { Text("Sin registros todavía", color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
            // No key is given, so rows are identified by their position in the list.
            items(logs) { log -> FirewallLogRow(log) }
        }
    }
}

@Composable
private fun FirewallLogRow(log: FirewallLog) {
    // As an expression over the enum, this when must cover every LogAction, so a new action will
    // not compile until it gets a label and colour here.
    val (label, color) = when (log.action) {
        LogAction.ALLOWED -> "PERMITIDO" to successColor()
        LogAction.BLOCKED -> "BLOQUEADO" to errorColor()
        LogAction.ERROR -> "ERROR" to warningColor()
    }
    FirewallCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(log.domain, fontWeight = FontWeight.Bold)
                // A blank reason, whether empty or only spaces, shows the time alone. Otherwise a
                // time T and reason R show as "T · R".
                Text(
                    if (log.reason.isBlank()) log.timeString else "${log.timeString} · ${log.reason}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The weighted Column takes the width left over, so long domains wrap and the label
            // stays at the right edge.
            Text(label, color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
        }
    }
}
