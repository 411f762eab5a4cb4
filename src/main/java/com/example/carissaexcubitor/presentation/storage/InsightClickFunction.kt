package com.example.carissaexcubitor.presentation.storage

import com.example.carissaexcubitor.domain.model.SmartInsight

/**
 * Wraps the view model's insight click handler as a plain function.
 */
private class InsightClickFunction(
    private val viewModel: StorageViewModel,
) : Function1<SmartInsight, Unit> {
    override fun invoke(insight: SmartInsight) = viewModel.onInsightClick(insight)
}
