package com.example.carissaexcubitor.presentation.storage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.carissaexcubitor.presentation.storage.components.CriticalSpaceCardCompact

/**
 * Critical space card item.
 */
private class CriticalSpaceItem(
    private val uiState: StorageUiState,
    private val viewModel: StorageViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        val overview = uiState.overview
        if (overview != null) {
            // The card shows only when there is something to clean. A null overview, or cleanable
            // space of zero or less, renders nothing.
            if (overview.cleanableSpace > 0L) {
                CriticalSpaceCardCompact(
                    availableSpace = overview.availableSpace,
                    potentialSavings = overview.cleanableSpace,
                    onCleanNow = { viewModel.quickCleanAll() },
                )
            }
        }
    }
}
