package com.example.carissaexcubitor.presentation.storage

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.example.carissaexcubitor.domain.model.StorageCategory
import com.example.carissaexcubitor.presentation.storage.components.StorageDashboard
import com.example.carissaexcubitor.util.StoragePermissionsHelper

/**
 * Storage dashboard card item.
 */
private class StorageDashboardItem(
    private val uiState: StorageUiState,
    private val getCategoryColor: (StorageCategory) -> Color,
    private val viewModel: StorageViewModel,
    private val isRefreshing: Boolean,
) {
    @Composable
    fun LazyItemScope.Content() {
        val overview = uiState.overview
        if (overview != null) {
            // The context has to be read here during composition, because the deep-clean lambda
            // runs later, outside composition.
            val context = LocalContext.current
            // Quick clean passes no permission state. Deep clean checks storage permission at
            // click time, so a permission granted after this screen was composed is still seen.
            StorageDashboard(
                overview = overview,
                getCategoryColor = getCategoryColor,
                onQuickClean = {
                    viewModel.quickCleanAll()
                },
                onDeepClean = {
                    val hasPermission = StoragePermissionsHelper.hasStoragePermission(context)
                    viewModel.deepClean(hasPermission)
                },
                onRefresh = {
                    viewModel.refresh()
                },
                isRefreshing = isRefreshing,
            )
        } else {
            // Until the overview loads, this fixed 200 dp box holds a centered spinner so the list
            // item keeps a visible size.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
