package com.example.carissaexcubitor.presentation.storage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.carissaexcubitor.presentation.storage.components.SmartCategoriesCard

import timber.log.Timber

/**
 * Smart categories card item.
 */
private class SmartCategoriesItem(
    private val uiState: StorageUiState,
    private val viewModel: StorageViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        // An empty category list renders nothing. When several categories are chosen, the count is
        // logged before the view model receives them.
        if (uiState.cleaningCategories.isNotEmpty()) {
            SmartCategoriesCard(
                categories = uiState.cleaningCategories,
                onCleanMultiple = { selectedCategories ->
                    Timber.d(
                        "Limpieza múltiple solicitada: ${selectedCategories.size} categorías",
                    )
                    viewModel.cleanMultipleCategories(selectedCategories)
                },
            )
        }
    }
}
