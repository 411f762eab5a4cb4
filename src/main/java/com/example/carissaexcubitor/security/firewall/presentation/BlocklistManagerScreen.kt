/*
 * Shows the custom blocklist editor. It has an input row, optional error and success lines, and
 * one card per blocked domain with a delete button. All content comes from
 * BlocklistManagerViewModel's uiState, and every action (typing, adding, removing, resetting) is a
 * call back into that view model. The screen holds no state of its own. It recomposes from each
 * new uiState emitted after an action.
 */
package com.example.carissaexcubitor.security.firewall.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.ui.theme.successColor

/**
 * 🚫 Lista de bloqueo personalizada: añadir, quitar y restaurar dominios.
 */
@Composable
fun BlocklistManagerScreen(
    onBackClick: () -> Unit,
    viewModel: BlocklistManagerViewModel = hiltViewModel()
) {
    // Collection runs only while the lifecycle is at least STARTED, so updates are not collected
    // while the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            FirewallTopBar("LISTA DE BLOQUEO", onBackClick) {
                // Calls resetToDefaults directly, without a confirmation step on this screen.
                IconButton(onClick = viewModel::resetToDefaults) {
                    Icon(Icons.Default.RestartAlt, contentDescription = "Restaurar valores por defecto", tint = MaterialTheme.colorScheme.primary)
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = PaddingValues(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The field shows only what the view model stores back from updateInputText.
                    // It turns red whenever errorMessage is not null.
                    OutlinedTextField(
                        value = uiState.inputText,
                        onValueChange = viewModel::updateInputText,
                        label = { Text("Dominio") },
                        placeholder = { Text("ejemplo.com") },
                        singleLine = true,
                        isError = uiState.errorMessage != null,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { viewModel.addDomain() }),
                        modifier = Modifier.weight(1f)
                    )
                    Spacer(Modifier.width(12.dp))
                    // The button and the keyboard Done action both call addDomain, so the two ways
                    // to add a domain behave the same.
                    Button(onClick = viewModel::addDomain) { Text("Bloquear") }
                }
            }
            // Each message becomes its own list item only when it is set. With neither set, the
            // domain list follows the input row directly.
            uiState.errorMessage?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
            uiState.successMessage?.let { item { Text(it, color = successColor()) } }
            // The placeholder appears only for an empty list, and the items call below then adds
            // nothing.
            if (uiState.blockedDomains.isEmpty()) {
                item { Text("No hay dominios bloqueados", color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
            // The domain string is the item key, so each row keeps its identity when others are
            // removed. Domains must be unique, because the lazy list rejects duplicate keys.
            items(uiState.blockedDomains, key = { it }) { domain ->
                FirewallCard {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(domain, modifier = Modifier.weight(1f))
                        // Each button's lambda captures its own domain, so it removes only the
                        // domain shown in that row.
                        IconButton(onClick = { viewModel.removeDomain(domain) }) {
                            // Putting the domain in the description lets screen readers tell the
                            // delete buttons apart.
                            Icon(Icons.Default.Delete, contentDescription = "Desbloquear $domain", tint = MaterialTheme.colorScheme.error)
                        }
                    }
                }
            }
        }
    }
}
