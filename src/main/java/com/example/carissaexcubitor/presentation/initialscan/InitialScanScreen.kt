/*
 * Shows the progress of a first full system scan run by InitialScanViewModel, and hands control
 * back through onComplete once the state reports the scan is finished. The screen only reads
 * uiState and forwards button presses to startInitialScan and skipScan. Phase, progress, error and
 * skip rules all live in the view model. What the screen shows follows those flags: the retry
 * button appears only with an error, the skip button only when canSkip is set, and the spinner
 * only while scanning without an error.
 */
package com.example.carissaexcubitor.presentation.initialscan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.presentation.components.CyberPulseEffect

/**
 * 🔍 Primer análisis completo del sistema, con sus fases y el progreso.
 */
@Composable
fun InitialScanScreen(
    onComplete: () -> Unit,
    viewModel: InitialScanViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // latest value is picked up again when the screen returns to the foreground.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on isComplete, so the effect reruns only when that flag changes. onComplete fires once
    // for each change to true rather than on every recomposition, and never fires while the flag
    // stays false.
    LaunchedEffect(uiState.isComplete) {
        if (uiState.isComplete) onComplete()
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
    ) {
        Text("ANÁLISIS INICIAL", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
        CyberPulseEffect(modifier = Modifier.size(160.dp), color = MaterialTheme.colorScheme.primary, isActive = uiState.isScanning)
        Text(uiState.currentPhase.displayName, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onBackground)
        // progress is a fraction from 0 to 1, so 0.42 fills the bar to 42% and the label below
        // shows 42%.
        LinearProgressIndicator(progress = { uiState.progress }, modifier = Modifier.fillMaxWidth())
        // toInt truncates, so 0.999 shows 99% until progress reaches exactly 1.
        Text("${(uiState.progress * 100).toInt()}%", color = MaterialTheme.colorScheme.onSurfaceVariant)

        uiState.error?.let { error ->
            Text(error, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
            Button(onClick = { viewModel.startInitialScan() }) { Text("Reintentar") }
        }
        if (uiState.canSkip) {
            OutlinedButton(onClick = { viewModel.skipScan() }) { Text("Omitir y continuar") }
        }
        // The small spinner is hidden while an error shows, even if isScanning stays true, so a
        // failed scan does not look as if it is still running.
        if (uiState.isScanning && uiState.error == null) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
        }
    }
}
