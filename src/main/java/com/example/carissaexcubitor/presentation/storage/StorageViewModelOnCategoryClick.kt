package com.example.carissaexcubitor.presentation.storage

import com.example.carissaexcubitor.domain.model.CleaningCategory
import timber.log.Timber

/**
 * Maneja el clic en una categoría de archivos
 */
internal suspend fun StorageViewModel.handleCategoryClick(category: CleaningCategory) {
    Timber.d("Category clicked: ${category.type}")
    // Empty categories emit no event, so the screen never opens a category without files.
    if (category.files.isNotEmpty()) {
        _navigationEvent.emit(StorageViewModel.NavigationEvent.NavigateToCategory(category))
    } else {
        Timber.w("Category has no files, navigation skipped")
    }
}
