/*
 * Renders the storage screen from several StateFlows of StorageViewModel and sends every user
 * action back as a ViewModel call. Remembered local state covers three things the ViewModel does
 * not hold here: the open category detail, the category awaiting confirmation and the category
 * being cleaned. While a detail category is set, it replaces the whole screen. Otherwise a
 * LazyColumn lists the dashboard, the error, the savings card, the insights, the tools and the
 * smart categories, with dialogs layered after it. The cleaning flags pick at most one progress or
 * result dialog, and needsStoragePermission drives the permission dialog.
 */
package com.example.carissaexcubitor.presentation.storage

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.domain.model.CleaningCategory
import com.example.carissaexcubitor.domain.model.CleaningType
import com.example.carissaexcubitor.domain.model.InsightSeverity
import com.example.carissaexcubitor.domain.model.SmartInsight
import com.example.carissaexcubitor.domain.model.StorageAnalysisState
import com.example.carissaexcubitor.domain.model.StorageCategory
import com.example.carissaexcubitor.domain.model.toReadableSize
import com.example.carissaexcubitor.presentation.storage.components.CleaningConfirmationDialog
import com.example.carissaexcubitor.presentation.storage.components.CleaningProgressDialog
import com.example.carissaexcubitor.presentation.storage.components.CleaningToolsGrid
import com.example.carissaexcubitor.presentation.storage.components.CriticalSpaceCardCompact
import com.example.carissaexcubitor.presentation.storage.components.SmartCategoriesCard
import com.example.carissaexcubitor.presentation.storage.components.StorageDashboard
import com.example.carissaexcubitor.ui.theme.errorColor
import com.example.carissaexcubitor.ui.theme.successColor
import com.example.carissaexcubitor.ui.theme.warningColor
import com.example.carissaexcubitor.util.StoragePermissionsHelper
import timber.log.Timber

/**
 * 📁 Gestor de archivos: resumen del almacenamiento y recomendaciones, categorías de limpieza
 * (una, varias, rápida o profunda) con progreso y resultado, y el detalle de cada categoría.
 */
@Composable
fun EnhancedFilesScreen(
    onNavigateToDangerousDownloads: () -> Unit,
    viewModel: StorageViewModel = hiltViewModel()
) {
    // Each flow is collected only while the lifecycle is at least STARTED, so these values are the
    // latest ones seen while the screen was visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val isRefreshing by viewModel.isRefreshing.collectAsStateWithLifecycle()
    val analysisState by viewModel.analysisState.collectAsStateWithLifecycle()
    val cleaningProgress by viewModel.cleaningProgress.collectAsStateWithLifecycle()
    val cleaningResult by viewModel.cleaningResult.collectAsStateWithLifecycle()
    val needsStoragePermission by viewModel.needsStoragePermission.collectAsStateWithLifecycle()
    // Wraps the ViewModel method as a plain function type, so StorageDashboard gets colors without
    // holding a ViewModel reference.
    val getCategoryColor: (StorageCategory) -> Color = { viewModel.getCategoryColor(it) }

    // El detalle de categoría no tiene ruta (una CleaningCategory no cabe en ella): se muestra aquí
    var detailCategory by remember { mutableStateOf<CleaningCategory?>(null) }
    // Set by a tool tap and cleared by either button of the confirmation dialog; while it is
    // non-null, the confirmation dialog is composed.
    var categoryToConfirm by remember { mutableStateOf<CleaningCategory?>(null) }
    // Set only when a single cleaning is confirmed. While uiState.isCleaning is true, it selects
    // CleaningProgressDialog instead of the generic bulk dialog.
    var categoryBeingCleaned by remember { mutableStateOf<CleaningCategory?>(null) }

    // Forwards the category of each NavigateToCategory event to the detail.
    LaunchedEffect(viewModel) {
        // Keyed on the ViewModel, so the collector starts once per instance and keeps running
        // while this composable stays in the composition.
        viewModel.navigationEvent.collect { event ->
            when (event) {
                is StorageViewModel.NavigationEvent.NavigateToCategory -> {
                    detailCategory = event.category
                }
            }
        }
    }
    // Clears the single-category marker each time cleaning ends. Without this, a later cleaning
    // started another way, such as a multiple selection, would reuse the previous category's
    // progress dialog. If isCleaning is false at first composition, this just reassigns null.
    LaunchedEffect(uiState.isCleaning) { if (!uiState.isCleaning) categoryBeingCleaned = null }

    // Early return: while a category is open, nothing below runs, so the list and the
    // confirmation, progress, result and permission dialogs all leave the composition until onBack
    // clears the category.
    detailCategory?.let { category ->
        CategoryDetailScreen(
            category = category,
            onBack = {
                detailCategory = null
                // Los borrados del detalle cambian tamaños y categorías
                viewModel.refresh()
            }
        )
        return
    }

    // Several items are added conditionally, so the item count changes with the error and the
    // insights. Without keys, items are identified by position.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Text("GESTOR DE ARCHIVOS", style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
        }

        item {
            // While uiState.overview is null, the else branch lets analysisState choose between an
            // error message and a spinner.
            val overview = uiState.overview
            if (overview != null) {
                // The context is captured here so the deep-clean handler checks the storage
                // permission at tap time. The ViewModel receives only the resulting boolean.
                val context = LocalContext.current
                StorageDashboard(
                    overview = overview,
                    getCategoryColor = getCategoryColor,
                    onQuickClean = {
                        viewModel.quickCleanAll()
                    },
                    onDeepClean = {
                        val hasPermission = StoragePermissionsHelper.hasStoragePermission(context)
                        viewModel.deepClean(hasPermission)
                    },
                    onRefresh = {
                        viewModel.refresh()
                    },
                    isRefreshing = isRefreshing,
                )
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Every analysis state other than Error shows the spinner, including a
                    // finished state while overview is still null.
                    when (val state = analysisState) {
                        is StorageAnalysisState.Error -> Text(state.message, color = errorColor())
                        else -> CircularProgressIndicator(
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                }
            }
        }

        // This row exists only while uiState.error is non-null, and its presence shifts the
        // positions of all later items.
        uiState.error?.let { error -> item { Text(error, color = errorColor()) } }

        item {
            val overview = uiState.overview
            if (overview != null) {
                // The compact savings card is shown only when cleanableSpace is positive; with 0
                // bytes the item is composed empty. Its button calls the same quickCleanAll as the
                // dashboard's quick clean.
                if (overview.cleanableSpace > 0L) {
                    CriticalSpaceCardCompact(
                        availableSpace = overview.availableSpace,
                        potentialSavings = overview.cleanableSpace,
                        onCleanNow = { viewModel.quickCleanAll() },
                    )
                }
            }
        }

        // One card per entry of topInsights; a tap hands the insight itself to onInsightClick.
        items(uiState.topInsights) { insight -> InsightCard(insight, onClick = viewModel::onInsightClick) }

        item {
            // Every tool type other than dangerous downloads goes through the confirmation dialog
            // below instead of cleaning at once.
            CleaningToolsGrid(
                categories = uiState.cleaningCategories,
                onCleanClick = { category ->
                    // Las descargas peligrosas se revisan una a una en su pantalla
                    if (category.type == CleaningType.DANGEROUS_DOWNLOADS) onNavigateToDangerousDownloads()
                    else categoryToConfirm = category
                }
            )
        }

        item {
            // The whole card is skipped for an empty category list. SmartCategoriesCard itself
            // handles a non-empty list in which no category has files.
            if (uiState.cleaningCategories.isNotEmpty()) {
                SmartCategoriesCard(
                    categories = uiState.cleaningCategories,
                    onCleanMultiple = { selectedCategories ->
                        Timber.d(
                            "Limpieza múltiple solicitada: ${selectedCategories.size} categorías",
                        )
                        viewModel.cleanMultipleCategories(selectedCategories)
                    },
                    onCategoryClick = { viewModel.onCategoryClick(it) },
                )
            }
        }
    }

    // Confirming hides the dialog, records the category for the progress dialog and only then
    // starts cleanCategory. Dismissing just hides the dialog.
    categoryToConfirm?.let { category ->
        CleaningConfirmationDialog(
            category = category,
            onConfirm = {
                categoryToConfirm = null
                categoryBeingCleaned = category
                viewModel.cleanCategory(category)
            },
            onDismiss = { categoryToConfirm = null }
        )
    }

    // Copied into a local val because a delegated var cannot be smart cast; the val lets the when
    // pass it as non-null.
    val cleaning = categoryBeingCleaned
    // Branch order matters. A confirmed single cleaning wins, then any other cleaning, then deep
    // cleaning, so a result is never shown over a progress dialog. For example, isCleaning true
    // with categoryBeingCleaned null gives the bulk dialog titled Limpiando categorías.
    when {
        uiState.isCleaning && cleaning != null -> CleaningProgressDialog(category = cleaning, progress = cleaningProgress)
        uiState.isCleaning -> BulkProgressDialog("Limpiando categorías...", cleaningProgress)
        // Deep cleaning reuses the bulk dialog with its own title. In the fallback branch, a
        // success shows the deleted-file count and freed bytes. A failure shows errorMessage, or a
        // fixed no-files text when that is null. Both the button and an outside tap call
        // dismissCleaningResult.
        uiState.isDeepCleaning -> BulkProgressDialog("Limpieza profunda...", cleaningProgress)
        else -> cleaningResult?.let { result ->
            AlertDialog(
                onDismissRequest = viewModel::dismissCleaningResult,
                confirmButton = { TextButton(onClick = viewModel::dismissCleaningResult) { Text("Aceptar") } },
                title = { Text(if (result.success) "Limpieza completada" else "Limpieza fallida") },
                text = {
                    Text(
                        if (result.success) "${result.filesDeleted} archivos eliminados · ${result.bytesFreed.toReadableSize()} liberados"
                        else result.errorMessage ?: "No se eliminó ningún archivo"
                    )
                }
            )
        }
    }

    // The dialog and its launcher are composed only while needsStoragePermission is true.
    // Dismissing the dialog or pressing Cancelar is reported as a denial.
    if (needsStoragePermission) {
        // Al volver de los ajustes del sistema se comprueba el permiso y la limpieza se reintenta
        val context = LocalContext.current
        // The ActivityResult passed to this callback is ignored; only the permission check made
        // after returning decides between granted and denied.
        val settingsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (StoragePermissionsHelper.hasStoragePermission(context)) viewModel.onPermissionGranted() else viewModel.onPermissionDenied()
        }
        // On Build.VERSION_CODES.R and above, the button opens the all-files access page for this
        // package; below that, it opens the app details settings. Both intents carry a package:
        // URI built from the context.
        AlertDialog(
            onDismissRequest = viewModel::onPermissionDenied,
            confirmButton = {
                TextButton(onClick = {
                    val action = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                        else Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    settingsLauncher.launch(Intent(action, Uri.parse("package:${context.packageName}")))
                }) { Text("Abrir ajustes") }
            },
            dismissButton = { TextButton(onClick = viewModel::onPermissionDenied) { Text("Cancelar") } },
            title = { Text("Permiso necesario") },
            text = { Text("La limpieza profunda necesita acceso a todos los archivos.") }
        )
    }
}

/**
 * Card for one insight whose title color follows severity: HIGH and MEDIUM share the warning
 * color. Because the when is an expression over InsightSeverity, a new severity value will not
 * compile until it is mapped here. The savings line appears only when potentialSavingsBytes is
 * positive, and the whole card is clickable.
 */
@Composable
private fun InsightCard(insight: SmartInsight, onClick: (SmartInsight) -> Unit) {
    val color = when (insight.severity) {
        InsightSeverity.CRITICAL -> errorColor()
        InsightSeverity.HIGH, InsightSeverity.MEDIUM -> warningColor()
        InsightSeverity.LOW -> successColor()
    }
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onClick(insight) },
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(insight.title, color = color, fontWeight = FontWeight.Bold)
            Text(insight.message, style = MaterialTheme.typography.bodySmall)
            if (insight.potentialSavingsBytes > 0) {
                Text("Ahorro posible: ${insight.potentialSavingsBytes.toReadableSize()}", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/**
 * Modal progress dialog without buttons. Its empty onDismissRequest means back presses and outside
 * taps cannot close it, so it disappears only when the caller stops composing it. The percentage
 * truncates: a progress of 0.456 becomes 45.6 and is shown as 45%.
 */
@Composable
private fun BulkProgressDialog(title: String, progress: Float) {
    AlertDialog(
        onDismissRequest = { /* No se puede cancelar durante limpieza */ },
        confirmButton = { },
        title = { Text(title) },
        text = {
            Column {
                LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
                Text("${(progress * 100).toInt()}%")
            }
        }
    )
}
