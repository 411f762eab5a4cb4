package com.example.carissaexcubitor.presentation.storage

import com.example.carissaexcubitor.domain.model.CleaningCategory

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the category of each NavigateToCategory event to the callback. Any other event type is
 * ignored, because the when has no else branch.
 */
private class NavigateToCategoryCollector(
    private val onNavigateToCategoryDetail: (CleaningCategory) -> Unit,
) : FlowCollector<StorageViewModel.NavigationEvent> {
    override suspend fun emit(value: StorageViewModel.NavigationEvent) {
        when (value) {
            is StorageViewModel.NavigationEvent.NavigateToCategory ->
                {
                    onNavigateToCategoryDetail(value.category)
                }
        }
    }
}
