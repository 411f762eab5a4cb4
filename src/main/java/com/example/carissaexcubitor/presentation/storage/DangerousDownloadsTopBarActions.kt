package com.example.carissaexcubitor.presentation.storage

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment

/**
 * Both menu open flags come in as MutableState, so the caller owns them and can close either menu
 * from outside this class.
 */
private class DangerousDownloadsTopBarActions(
    private val showFilterMenu: MutableState<Boolean>,
    private val uiState: State<DangerousDownloadsUiState>,
    private val viewModel: DangerousDownloadsViewModel,
    private val showSortMenu: MutableState<Boolean>
) {
    @Composable
    fun RowScope.Actions() {
        IconButton(onClick = { /* no-op */ }) {
            Icon(Icons.Filled.Security, contentDescription = null)
        }

        // Filter
        Box(contentAlignment = Alignment.TopStart) {
            // The surrounding Box anchors the dropdown to this button's top-start corner rather
            // than to the whole row.
            IconButton(onClick = { showFilterMenu.value = true }) { FilterMenuIcon(uiState) }
            // The menu shows only while the flag is true. Tapping outside or pressing back clears
            // it. FilterMenuItems gets the same flag so that picking an item can close the menu.
            DropdownMenu(expanded = showFilterMenu.value, onDismissRequest = { showFilterMenu.value = false }) {
                FilterMenuItems(viewModel, uiState, showFilterMenu)
            }
        }

        // Sort
        Box(contentAlignment = Alignment.TopStart) {
            IconButton(onClick = { showSortMenu.value = true }) { Icon(Icons.Filled.Sort, contentDescription = null) }
            // This menu opens and closes on its own flag, separate from the filter menu's.
            DropdownMenu(expanded = showSortMenu.value, onDismissRequest = { showSortMenu.value = false }) {
                SortMenuItems(viewModel, uiState, showSortMenu)
            }
        }
    }
}
