package com.example.carissaexcubitor.presentation.storage

import androidx.compose.ui.graphics.Color

import com.example.carissaexcubitor.domain.model.StorageCategory

/**
 * Wraps the view model's color lookup as a plain (StorageCategory) -> Color function.
 */
private class CategoryColorFunction(
    private val viewModel: StorageViewModel,
) : Function1<StorageCategory, Color> {
    override fun invoke(category: StorageCategory): Color = viewModel.getCategoryColor(category)
}
