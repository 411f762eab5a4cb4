/*
 * Draws an expand or collapse arrow whose direction follows a Boolean state held by the caller, so
 * the icon changes whenever that state is flipped.
 */
package com.example.carissaexcubitor.presentation.storage.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ActionsToggleIcon(private val showActions: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // Reading showActions.value here ties the icon to the state, so a change redraws it: true
        // shows ExpandLess, false shows ExpandMore.
        Icon(
            imageVector = if (showActions.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
            contentDescription = "Acciones",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
