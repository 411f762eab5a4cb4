/*
 * Lists suspicious downloads from DangerousDownloadsViewModel. The list holds a summary card with
 * counts per risk level, a name search field, status messages, and one expandable card per file
 * with its reasons and mark-safe and delete actions. The filter and sort dropdowns write the
 * chosen RiskFilter or SortOrder to the view model, and the list shows the view model's
 * filteredFiles. Selection is held in the view model's selectedFiles. While anything is selected,
 * a bottom bar shows the count with select-all, clear and bulk-delete buttons. The open flags for
 * the menus and for each card's actions are kept only in composition.
 */
package com.example.carissaexcubitor.presentation.storage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.example.carissaexcubitor.domain.model.SuspiciousDownloadInfo
import com.example.carissaexcubitor.domain.model.toReadableSize
import com.example.carissaexcubitor.presentation.storage.components.ActionsToggleIcon
import com.example.carissaexcubitor.presentation.storage.components.RiskLabelText
import com.example.carissaexcubitor.ui.theme.errorColor
import com.example.carissaexcubitor.ui.theme.warningColor

/**
 * ☣️ Descargas sospechosas: riesgo y motivos de cada archivo, filtro por riesgo, búsqueda, orden,
 * borrar, marcar como seguro y selección múltiple.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DangerousDownloadsScreen(
    onBack: () -> Unit,
    viewModel: DangerousDownloadsViewModel = hiltViewModel()
) {
    // collectAsState yields a State object. state below is the snapshot used by this composition,
    // while the menu helpers receive uiState itself and read .value when they compose.
    val uiState = viewModel.uiState.collectAsState()
    // The menu open flags are remembered locally, so the view model never knows whether a menu is
    // open.
    val showFilterMenu = remember { mutableStateOf(false) }
    val showSortMenu = remember { mutableStateOf(false) }
    val state = uiState.value

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("DESCARGAS PELIGROSAS", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Volver") }
                },
                actions = {
                    IconButton(onClick = { /* no-op */ }) {
                        Icon(Icons.Filled.Security, contentDescription = null)
                    }

                    // Filter
                    Box(contentAlignment = Alignment.TopStart) {
                        // Tapping only sets the local flag. The icon reads the current filter to
                        // choose its tint.
                        IconButton(onClick = { showFilterMenu.value = true }) { FilterMenuIcon(uiState) }
                        // Because the DropdownMenu is placed inside the Box, it anchors to the
                        // icon button. Dismissing it by tapping outside only clears the flag.
                        DropdownMenu(expanded = showFilterMenu.value, onDismissRequest = { showFilterMenu.value = false }) {
                            FilterMenuItems(viewModel, uiState, showFilterMenu)
                        }
                    }

                    // Sort
                    Box(contentAlignment = Alignment.TopStart) {
                        // The sort menu mirrors the filter menu: each item both sets the value in
                        // the view model and closes the menu.
                        IconButton(onClick = { showSortMenu.value = true }) { Icon(Icons.Filled.Sort, contentDescription = null) }
                        DropdownMenu(expanded = showSortMenu.value, onDismissRequest = { showSortMenu.value = false }) {
                            SortMenuItems(viewModel, uiState, showSortMenu)
                        }
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
            )
        },
        bottomBar = {
            if (state.hasSelection) {
                // The bar exists only while hasSelection is true. When the selection empties, the
                // Scaffold removes the bar and the list's bottom padding shrinks.
                BottomAppBar {
                    // El recuento va en su propia línea: los tres botones ocupan todo el ancho.
                    Column {
                        Text("${state.selectedFiles.size} seleccionados", modifier = Modifier.padding(start = 16.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            TextButton(onClick = viewModel::selectAll) { Text("Todos") }
                            TextButton(onClick = viewModel::clearSelection) { Text("Ninguno") }
                            // toList copies the selection at click time, so the view model
                            // receives a fixed list. The button is disabled while isDeleting is
                            // true, so a second bulk delete cannot start during the first.
                            Button(
                                onClick = { viewModel.deleteMultipleFiles(state.selectedFiles.toList()) },
                                enabled = !state.isDeleting,
                                colors = ButtonDefaults.buttonColors(containerColor = errorColor()),
                                modifier = Modifier.padding(end = 8.dp)
                            ) { Text("ELIMINAR SELECCIONADOS") }
                        }
                    }
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
                    Column(Modifier.padding(16.dp)) {
                        // The counts come straight from state. For example, 3 suspicious files out
                        // of 40 scanned reads "3 sospechosos de 40 analizados".
                        Text("${state.totalSuspicious} sospechosos de ${state.totalScanned} analizados", style = MaterialTheme.typography.titleMedium)
                        Text(
                            "Crítico ${state.criticalCount} · Alto ${state.highCount} · Medio ${state.mediumCount} · Bajo ${state.lowCount}",
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text("Filtro: ${state.selectedFilter.displayName} · Orden: ${state.sortOrder.displayName}", style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            item {
                // The field shows state.searchQuery, so each keystroke goes to searchFiles. The
                // text updates only after the view model publishes the new query.
                OutlinedTextField(
                    value = state.searchQuery,
                    onValueChange = viewModel::searchFiles,
                    label = { Text("Buscar por nombre") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            // The error row has a close button that calls clearError. The row disappears once
            // error becomes null.
            state.error?.let { error ->
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(error, color = errorColor(), modifier = Modifier.weight(1f))
                        TextButton(onClick = viewModel::clearError) { Text("Cerrar") }
                    }
                }
            }
            // During loading or deleting, the progress bar replaces the empty message. The file
            // items below are still added, because items sits outside this if/else.
            if (state.isLoading || state.isDeleting) {
                item { LinearProgressIndicator(modifier = Modifier.fillMaxWidth()) }
            } else if (state.filteredFiles.isEmpty()) {
                item {
                    // hasFiles tells the two empty cases apart. If files exist but the filter or
                    // search excludes them all, the first message is shown. If there are no
                    // suspicious files at all, the second is shown.
                    Text(
                        if (state.hasFiles) "Ningún archivo coincide con el filtro" else "No se encontraron descargas sospechosas",
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            // La clave es la ruta: el desplegable abierto sigue a su archivo cuando la lista cambia
            items(state.filteredFiles, key = { it.file.path }) { file ->
                SuspiciousFileItem(
                    file = file,
                    isSelected = file in state.selectedFiles,
                    onToggleSelection = { viewModel.toggleFileSelection(file) },
                    onDelete = { viewModel.deleteFile(file) },
                    onMarkSafe = { viewModel.markAsSafe(file) }
                )
            }
        }
    }
}

/**
 * One card per suspicious file, showing a checkbox, the name and size, a risk label and an expand
 * toggle. The callbacks arrive already bound to this file by the caller.
 */
@Composable
private fun SuspiciousFileItem(
    file: SuspiciousDownloadInfo,
    isSelected: Boolean,
    onToggleSelection: () -> Unit,
    onDelete: () -> Unit,
    onMarkSafe: () -> Unit
) {
    // The expanded flag belongs to this item. Because the list is keyed by path, the flag stays
    // with its file when filtering or sorting reorders the list.
    val showActions = remember { mutableStateOf(false) }
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
        Column(Modifier.padding(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The new checked value is ignored and onToggleSelection is called instead, so the
                // view model flips membership. isSelected comes back from selectedFiles.
                Checkbox(
                    checked = isSelected,
                    onCheckedChange = { onToggleSelection() },
                    modifier = Modifier.semantics { contentDescription = "Seleccionar ${file.file.name}" }
                )
                Column(Modifier.weight(1f)) {
                    Text(file.file.name, fontWeight = FontWeight.Bold)
                    Text(file.file.size.toReadableSize(), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // RiskLabelText(file) returns a function that is then invoked with ().
                // ActionsToggleIcon(showActions)() on the next line works the same way.
                RiskLabelText(file)()
                IconButton(onClick = { showActions.value = !showActions.value }) { ActionsToggleIcon(showActions)() }
            }
            if (showActions.value) {
                // Each reason becomes one bullet line, indented 48 dp so it sits under the name
                // past the checkbox.
                file.reasons.forEach { reason ->
                    Text("• ${reason.description}", style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(start = 48.dp))
                }
                Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
                    // Both actions apply to this file only and do not depend on whether it is
                    // selected.
                    OutlinedButton(onClick = onMarkSafe) { Text("MARCAR SEGURO") }
                    Button(onClick = onDelete, colors = ButtonDefaults.buttonColors(containerColor = errorColor())) { Text("ELIMINAR") }
                }
            }
        }
    }
}

/** Icono del filtro; se colorea cuando hay un filtro de riesgo activo. */
@Composable
private fun FilterMenuIcon(uiState: State<DangerousDownloadsUiState>) {
    // The icon uses the warning tint whenever selectedFilter is anything other than ALL, and
    // onSurfaceVariant otherwise.
    Icon(
        Icons.Default.FilterList,
        contentDescription = "Filtrar",
        tint = if (uiState.value.selectedFilter != RiskFilter.ALL) warningColor() else MaterialTheme.colorScheme.onSurfaceVariant
    )
}

@Composable
private fun FilterMenuItems(viewModel: DangerousDownloadsViewModel, uiState: State<DangerousDownloadsUiState>, showMenu: MutableState<Boolean>) {
    // There is one item per RiskFilter constant, in declaration order. The check mark appears on
    // the constant equal to the current selectedFilter, and a click sets the filter and closes the
    // menu.
    RiskFilter.values().forEach { filter ->
        DropdownMenuItem(
            text = { Text(filter.displayName) },
            onClick = {
                viewModel.setRiskFilter(filter)
                showMenu.value = false
            },
            trailingIcon = { if (uiState.value.selectedFilter == filter) Icon(Icons.Default.Check, contentDescription = null) }
        )
    }
}

@Composable
private fun SortMenuItems(viewModel: DangerousDownloadsViewModel, uiState: State<DangerousDownloadsUiState>, showMenu: MutableState<Boolean>) {
    // There is one item per SortOrder constant, in declaration order. The check mark follows the
    // current sortOrder, and a click applies the order and closes the menu.
    SortOrder.values().forEach { order ->
        DropdownMenuItem(
            text = { Text(order.displayName) },
            onClick = {
                viewModel.setSortOrder(order)
                showMenu.value = false
            },
            trailingIcon = { if (uiState.value.sortOrder == order) Icon(Icons.Default.Check, contentDescription = null) }
        )
    }
}
