/*
 * Lists junk files found by JunkViewModel, lets the user delete them, and reports how much space
 * was freed. One uiState drives everything. isScanning and isCleaning gate the buttons, and
 * junkFiles feeds both the summary and the file rows. After a clean, cleaningDone and freedSpace
 * replace the summary. The refresh action calls reset and LIMPIAR calls cleanJunkFiles. The screen
 * only reads each file's name, parent and length; it never changes the files itself.
 */
package com.example.carissaexcubitor.presentation.junk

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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.domain.model.toReadableSize
import com.example.carissaexcubitor.ui.theme.successColor

/**
 * 🧹 Limpieza de archivos basura: cachés de la app y temporales de Descargas. Escanea al abrir,
 * limpia y muestra el espacio liberado.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JunkScreen(
    onBack: () -> Unit,
    viewModel: JunkViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Either operation in progress disables both refresh and clean, so a reset cannot start while
    // files are being deleted, and clean cannot be pressed a second time while it runs.
    val busy = uiState.isScanning || uiState.isCleaning

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("LIMPIEZA DE SISTEMA", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver") }
                },
                actions = {
                    IconButton(onClick = viewModel::reset, enabled = !busy) {
                        // The refresh icon is wired to reset; any rescan that follows is started
                        // by the view model, not by this screen.
                        Icon(Icons.Default.Refresh, contentDescription = "Volver a escanear", tint = MaterialTheme.colorScheme.primary)
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The status card is a single lazy item placed before the file rows, so it scrolls
            // away with the list.
            item {
                Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // when takes the first true branch. Scanning outranks cleaning, and both
                        // outrank the done message. The count summary shows only when all three
                        // flags are false. Its size is the sum of length() over every file,
                        // recomputed on each recomposition. An empty list gives a count of 0 and a
                        // total of 0 bytes.
                        when {
                            uiState.isScanning -> {
                                Text("Buscando archivos basura...")
                                LinearProgressIndicator(Modifier.fillMaxWidth())
                            }
                            uiState.isCleaning -> {
                                Text("Limpiando...")
                                LinearProgressIndicator(Modifier.fillMaxWidth())
                            }
                            // After a clean, the freed total replaces the count line and is
                            // formatted with toReadableSize, like the per-file sizes.
                            uiState.cleaningDone -> Text(
                                "Limpieza completada: ${uiState.freedSpace.toReadableSize()} liberados",
                                color = successColor(),
                                fontWeight = FontWeight.Bold
                            )
                            else -> Text(
                                "${uiState.junkFiles.size} archivos basura · ${uiState.junkFiles.sumOf { it.length() }.toReadableSize()}",
                                fontWeight = FontWeight.Bold
                            )
                        }
                        // The error is drawn below whichever status line is active, so it can
                        // appear together with the done message or the summary.
                        uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                        // Clean is enabled only when no scan or clean is running and there is at
                        // least one file to delete.
                        Button(
                            onClick = viewModel::cleanJunkFiles,
                            enabled = !busy && uiState.junkFiles.isNotEmpty(),
                            modifier = Modifier.fillMaxWidth()
                        ) { Text("LIMPIAR") }
                    }
                }
            }
            // Keys by absolutePath so each row keeps its identity when files drop out of the list
            // after cleaning. LazyColumn requires unique keys, so the list must not hold the same
            // path twice.
            items(uiState.junkFiles, key = { it.absolutePath }) { file ->
                Row(Modifier.fillMaxWidth()) {
                    Column(Modifier.weight(1f)) {
                        Text(file.name, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        // parent is null for a path with no parent directory; orEmpty turns that
                        // into a blank second line instead of a crash.
                        Text(
                            file.parent.orEmpty(),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    // length() is read from disk each time the row is drawn, and java.io.File
                    // reports 0 for a file that no longer exists.
                    Text(file.length().toReadableSize(), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
