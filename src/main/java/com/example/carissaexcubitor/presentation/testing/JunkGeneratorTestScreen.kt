/*
 * Development screen that creates and deletes test files through JunkFileGenerator, keeping all
 * its state in remembered Compose values. Generation starts from a confirmation dialog, and
 * cleanup starts directly from its button. Both run the generator on Dispatchers.IO in a coroutine
 * from rememberCoroutineScope, with isWorking toggled around the call. isWorking disables both
 * buttons and adds a progress row. Each finished job stores its own report and clears the other,
 * so at most one report shows after a job ends. The preview cards and file-type rows are fixed
 * text, not read from the generator.
 */
package com.example.carissaexcubitor.presentation.testing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Android
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.InsertChart
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.carissaexcubitor.utils.CleanupReport
import com.example.carissaexcubitor.utils.GenerationReport
import com.example.carissaexcubitor.utils.JunkFileGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 🧪 Herramienta de desarrollo: genera archivos de prueba (caché, APKs, descargas grandes y
 * amenazas simuladas) para probar la limpieza, y los elimina después.
 * No tiene ViewModel: JunkFileGenerator bloquea el hilo, así que se ejecuta en Dispatchers.IO.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JunkGeneratorTestScreen(onBackPress: () -> Unit) {
    // Captured once during composition and handed into both IO blocks; the generator receives it
    // for generating and for cleaning.
    val context = LocalContext.current
    // The scope is tied to this composable. If the screen leaves the composition, a running job is
    // cancelled, and because withContext rethrows the cancellation when it returns, the state
    // updates after it do not run.
    val scope = rememberCoroutineScope()
    // Disables both action buttons and adds the progress row. It is set before and cleared after
    // each withContext call, on the dispatcher the job was launched on.
    var isWorking by remember { mutableStateOf(false) }
    // Only the generate button sets this; the dialog clears it on confirm, cancel or dismiss.
    var showConfirmDialog by remember { mutableStateOf(false) }
    // Becomes non-null when a generation finishes and stays so until a cleanup finishes. While
    // set, it adds the summary card and the measured report to the list.
    var generationReport by remember { mutableStateOf<GenerationReport?>(null) }
    // Becomes non-null when a cleanup finishes and is reset to null as soon as a new generation
    // starts, before the files are written.
    var cleanupReport by remember { mutableStateOf<CleanupReport?>(null) }

    // The Scaffold's inner padding is applied to the LazyColumn below, so the first card starts
    // under the top bar instead of behind it.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        text = "GENERADOR DE PRUEBAS",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackPress) {
                        // Back navigation is left entirely to the caller through onBackPress;
                        // nothing here waits for a running job before leaving.
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Volver",
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                },
                actions = {
                    Icon(
                        imageVector = Icons.Default.Science,
                        contentDescription = null,
                        modifier = Modifier.padding(end = 16.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant
                )
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentPadding = PaddingValues(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // First card: a preview of what generation will create, visible before any job has
            // run.
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                ) {
                    // This shows the same four categories as the result card, with shorter titles and descriptions. The
                    // counts, sizes and total are repeated literally, so both blocks must be kept in step.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                imageVector = Icons.Default.Description,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(24.dp),
                                tint = MaterialTheme.colorScheme.primary,
                            )
                            Text(
                                text = "Archivos que se generarán:",
                                color = MaterialTheme.colorScheme.onSurface,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleSmall,
                            )
                        }
                        // Counts and sizes are display strings passed through unchanged;
                        // FileTypeInfo formats nothing and computes nothing.
                        FileTypeInfo(
                            icon = Icons.Default.DeleteOutline,
                            title = "Basura",
                            count = "~120 archivos",
                            size = "~45 MB",
                            description = "Caché temporal",
                        )
                        FileTypeInfo(
                            icon = Icons.Default.Android,
                            title = "APKs",
                            count = "4 archivos",
                            size = "~28 MB",
                            description = "Instaladores",
                        )
                        FileTypeInfo(
                            icon = Icons.Default.InsertChart,
                            title = "Descargas Grandes",
                            count = "2 archivos",
                            size = "~180 MB",
                            description = "> 100 MB",
                        )
                        FileTypeInfo(
                            icon = Icons.Default.Warning,
                            title = "Peligrosos",
                            count = "2 archivos",
                            size = "~12.5 MB",
                            description = "Simulados",
                        )
                        HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
                        // The total is the sum of the rows above: 120 + 4 + 2 + 2 = 128 files, and
                        // 45 + 28 + 180 + 12.5 = 265.5 MB, shown as ~265 MB.
                        Text(
                            text = "Total aproximado: ~265 MB en 128 archivos",
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 1.sp),
                        )
                    }
                }
            }

            // Second card: where the files go, given only as fixed text.
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                imageVector = Icons.Default.FolderOpen,
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                tint = MaterialTheme.colorScheme.primary,
                            )
                            Text(
                                text = "Ubicaciones:",
                                color = MaterialTheme.colorScheme.onSurface,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleSmall,
                            )
                        }
                        // Each bullet is a dot Text next to a column, aligned to the top so that a
                        // wrapping path stays beside its bullet.
                        Column(
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                Text(
                                    text = "•",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    Text(
                                        text = "Caché:",
                                        color = MaterialTheme.colorScheme.onSurface,
                                        style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Bold),
                                    )
                                    // The path is literal text in monospace; it is not built from
                                    // the context or reported by the generator.
                                    Text(
                                        text = "/data/data/com.../cache/test_junk/",
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontFamily = FontFamily.Monospace,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                }
                            }
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                Text(
                                    text = "•",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    Text(
                                        text = "Otros:",
                                        color = MaterialTheme.colorScheme.onSurface,
                                        style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Bold),
                                    )
                                    // Also literal text; it is not resolved from the device's
                                    // storage APIs.
                                    Text(
                                        text = "/storage/emulated/0/Download/",
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontFamily = FontFamily.Monospace,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            item {
                // Only opens the confirmation dialog; generation itself starts from the dialog's
                // confirm button. Like cleanup, it is disabled while isWorking is true.
                Button(
                    onClick = { showConfirmDialog = true },
                    enabled = !isWorking,
                    modifier = Modifier
                        .fillMaxWidth(),
                ) {
                    Icon(
                        imageVector = Icons.Default.Build,
                        contentDescription = null,
                    )
                    Spacer(Modifier.width(12.dp))
                    Text("GENERAR DATOS DE PRUEBA")
                }
            }

            item {
                OutlinedButton(
                    onClick = {
                        scope.launch {
                            // Cleanup runs without confirmation. isWorking is set before switching
                            // to IO, so both buttons are disabled before the first file is
                            // touched.
                            isWorking = true
                            // The cleanup call runs on the IO dispatcher, and its report is
                            // assigned only after execution returns to the launching dispatcher.
                            cleanupReport = withContext(Dispatchers.IO) { JunkFileGenerator.cleanupTestFiles(context) }
                            // The generation report is cleared only after cleanup returns, so
                            // during cleanup the previous result cards stay visible under the
                            // progress row.
                            generationReport = null
                            // Reached only on normal completion; if the call throws or the job is
                            // cancelled, this line does not run.
                            isWorking = false
                        }
                    },
                    enabled = !isWorking,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Icon(imageVector = Icons.Default.DeleteOutline, contentDescription = null)
                    Spacer(Modifier.width(12.dp))
                    Text("LIMPIAR DATOS DE PRUEBA")
                }
            }

            // While a job runs, the progress row is inserted as an extra item after the buttons
            // and before any report.
            if (isWorking) {
                item {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                        Text("Trabajando… puede tardar unos segundos", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }

            // A finished generation adds two items: a fixed summary card and a ReportCard with the
            // generator's own summary and measured size.
            generationReport?.let { report ->
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(20.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(
                                    imageVector = Icons.Default.CheckCircle,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(18.dp),
                                    tint = Color(0xFF4CAF50),
                                )
                                Text(
                                    text = "Se generaron los siguientes archivos:",
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                            // These rows repeat the preview figures with longer titles. They
                            // describe the planned output, while the measured size comes from the
                            // report in the next item.
                            FileTypeInfo(
                                icon = Icons.Default.DeleteOutline,
                                title = "Archivos Basura",
                                count = "~120 archivos",
                                size = "~45 MB",
                                description = "En /Downloads y caché de apps",
                            )
                            FileTypeInfo(
                                icon = Icons.Default.Android,
                                title = "Instaladores Reales (APKs)",
                                count = "4 archivos",
                                size = "~28 MB",
                                description = "Múltiples versiones y nombres",
                            )
                            FileTypeInfo(
                                icon = Icons.Default.InsertChart,
                                title = "Descargas Grandes",
                                count = "2 archivos",
                                size = "~180 MB",
                                description = "Archivos > 100 MB en Download",
                            )
                            FileTypeInfo(
                                icon = Icons.Default.Warning,
                                title = "Archivos Peligrosos",
                                count = "2 archivos",
                                size = "~12.5 MB",
                                description = "Simulados (Seguros para borrar)",
                            )
                            HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
                            // This total repeats the preview card's figure, 128 files and about
                            // 265 MB, not a value taken from the report.
                            Text(
                                text = "Total aproximado: ~265 MB en 128 archivos",
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 1.sp),
                            )
                        }
                    }
                }
                item {
                    // summary() is joined to the size line with no separator, so any line break
                    // between them has to come from the summary text itself.
                    ReportCard(text = report.summary() + "Tamaño real: ${report.toReadableSize()}")
                }
            }

            // The error line is appended, starting with a newline, only when report.error is
            // non-null; otherwise the card shows just the summary.
            cleanupReport?.let { report ->
                item { ReportCard(text = report.summary() + (report.error?.let { "\nError: $it" } ?: "")) }
            }
        }
    }

    // Composed only while showConfirmDialog is true. Dismissing, CANCELAR and GENERAR all clear
    // the flag, and GENERAR clears it before launching the job.
    if (showConfirmDialog) {
        AlertDialog(
            onDismissRequest = { showConfirmDialog = false },
            title = { Text("Generar datos de prueba") },
            // The Column gives the text the ColumnScope it was written for, such as a dialog
            // body.
            text = {
                Column {
                    Text(
                        text = "¿Estás seguro de que deseas generar estos datos de prueba?",
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    showConfirmDialog = false
                    scope.launch {
                        // cleanupReport is cleared here, before the IO call, so an old cleanup
                        // report disappears as soon as generation begins.
                        isWorking = true
                        cleanupReport = null
                        // The generator runs on IO. The report it returns becomes
                        // generationReport, which adds both result items once isWorking is
                        // cleared.
                        generationReport = withContext(Dispatchers.IO) { JunkFileGenerator.generateTestFiles(context) }
                        // Like the cleanup job, this resets isWorking only when the generator
                        // returns normally.
                        isWorking = false
                    }
                }) { Text("GENERAR") }
            },
            dismissButton = { TextButton(onClick = { showConfirmDialog = false }) { Text("CANCELAR") } }
        )
    }
}

/**
 * Fila de un tipo de archivo de prueba: icono, título y descripción; a la derecha, cantidad y tamaño.
 */
@Composable
fun FileTypeInfo(icon: ImageVector, title: String, count: String, size: String, description: String) {
    // The weighted middle column takes the free width, so count and size stay flush right while
    // long titles or descriptions wrap within it.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = MaterialTheme.colorScheme.primary)
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
            Text(text = description, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        // End alignment lines count and size up on the right edge whatever their lengths.
        Column(horizontalAlignment = Alignment.End) {
            Text(text = count, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodySmall)
            Text(text = size, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Plain card for a report text. trimEnd drops trailing spaces and newlines, so a summary that ends
 * in a line break leaves no blank line at the bottom of the card.
 */
@Composable
private fun ReportCard(text: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Text(
            text = text.trimEnd(),
            modifier = Modifier.padding(20.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
