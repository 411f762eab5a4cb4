package com.example.carissaexcubitor.presentation.storage

import com.example.carissaexcubitor.domain.model.SystemHealthState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collector para actualizaciones de estado de salud del sistema
 */
internal class StorageViewModelSystemHealthCollector(
    private val viewModel: StorageViewModel
) : FlowCollector<SystemHealthState> {

    override suspend fun emit(value: SystemHealthState) {
        // Replaces only systemHealth, keeping every other field of the current state.
        viewModel._uiState.update { it.copy(systemHealth = value) }
    }
}
