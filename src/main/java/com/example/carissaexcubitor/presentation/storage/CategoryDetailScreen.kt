/*
 * Shows the files of one cleaning category from CategoryDetailViewModel's state. The list holds a
 * summary card with a count, total size and a clean-all button, then an optional error, a spinner
 * while loading, and one row per file with a delete button. The category reaches the view model
 * through initialize, in an effect keyed on it. The toolbar arrow, system back and the result
 * dialog all call onBackPressed. The caller's onBack runs only when the view model emits
 * NavigateBack on navigationEvent.
 */
package com.example.carissaexcubitor.presentation.storage

import androidx.activity.compose.BackHandler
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
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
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
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.domain.model.CleaningCategory
import com.example.carissaexcubitor.domain.model.toReadableSize
import com.example.carissaexcubitor.ui.theme.errorColor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 🗂️ Archivos de una categoría de limpieza: borrar uno a uno o limpiar la categoría entera.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryDetailScreen(
    category: CleaningCategory,
    onBack: () -> Unit,
    viewModel: CategoryDetailViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on category, initialize runs on first composition and again only when a different
    // category is passed. Recomposition alone does not repeat it.
    LaunchedEffect(category) { viewModel.initialize(category) }
    // Keyed on the view model, this collector keeps running while the screen stays in composition
    // with the same instance. NavigateBack is the only branch, and it calls the caller's onBack.
    LaunchedEffect(viewModel) {
        viewModel.navigationEvent.collect { event ->
            when (event) {
                CategoryDetailViewModel.NavigationEvent.NavigateBack -> onBack()
            }
        }
    }
    // System back is intercepted so that the view model decides when to leave, exactly as it does
    // for the toolbar arrow.
    BackHandler(onBack = viewModel::onBackPressed)

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(category.displayName.uppercase(), fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = viewModel::onBackPressed) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Volver")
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
            item {
                Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
                    Column(Modifier.padding(16.dp)) {
                        // The header uses currentFileCount and currentTotalSize from state rather
                        // than files.size, so it shows whatever totals the view model reports.
                        Text("${uiState.currentFileCount} archivos · ${uiState.currentTotalSize.toReadableSize()}", style = MaterialTheme.typography.titleMedium)
                        Text(category.description, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // The button is disabled when files is empty or isLoading is true, so
                        // clean-all cannot start on an empty list or while loading.
                        Button(
                            onClick = viewModel::cleanAll,
                            enabled = uiState.files.isNotEmpty() && !uiState.isLoading,
                            modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
                        ) { Text("LIMPIAR TODO") }
                    }
                }
            }
            // When error is non-null it becomes its own item between the summary card and the
            // files.
            uiState.error?.let { error -> item { Text(error, color = errorColor()) } }
            if (uiState.isLoading) {
                item { CircularProgressIndicator(modifier = Modifier.padding(16.dp)) }
            }
            // No key is given, so rows are matched by position when a file is removed from the
            // list.
            items(uiState.files) { file ->
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(file.name)
                        // A new SimpleDateFormat is built for each row in the default locale and
                        // reads lastModified as epoch milliseconds. For example, 0 formats as
                        // 01/01/1970 when the device time zone is UTC.
                        Text(
                            "${file.size.toReadableSize()} · ${SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(file.lastModified))}",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    // deleteFile receives this row's file. The row and the totals change only when
                    // the view model publishes new state.
                    IconButton(onClick = { viewModel.deleteFile(file) }) {
                        Icon(Icons.Default.Delete, contentDescription = "Eliminar ${file.name}", tint = errorColor())
                    }
                }
            }
        }
    }

    // Tras limpiar todo la lista ya no vale: el resultado se muestra y se vuelve a las categorías
    uiState.cleaningResult?.let { result ->
        AlertDialog(
            onDismissRequest = viewModel::onBackPressed,
            confirmButton = { TextButton(onClick = viewModel::onBackPressed) { Text("Aceptar") } },
            title = { Text("Limpieza completada") },
            text = { Text("${result.filesDeleted} archivos eliminados · ${result.bytesFreed.toReadableSize()} liberados") }
        )
    }
}
