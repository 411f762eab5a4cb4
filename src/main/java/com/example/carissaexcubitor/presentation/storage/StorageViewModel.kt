package com.example.carissaexcubitor.presentation.storage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.data.storage.CleaningRepository
import com.example.carissaexcubitor.domain.model.CleaningCategory
import com.example.carissaexcubitor.domain.model.CleaningType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

class StorageViewModel(
    private val cleaningRepository: CleaningRepository
) : ViewModel() {

    /**
     * On success the coroutine stays busy about 3 seconds (confetti plus pause) before reloading.
     */
    fun cleanCategory(category: CleaningCategory) {
        viewModelScope.launch {
            try {
                Timber.d("Starting cleaning for category: ${category.type}")
                _uiState.update { it.copy(isCleaning = true) }

                // Progress animation (simulated progress while the cleaning runs)
                launch {
                    // The child coroutine runs independently of the repository call; it can still
                    // be ticking after the call returns and may overwrite the 1.0 set below, and
                    // the finally block's reset to 0 can likewise be overwritten until the loop
                    // ends (about 2 seconds).
                    for (i in 0..10) {
                        _cleaningProgress.value = i / 10f
                        delay(200)
                    }
                }

                // Any exception thrown here skips the success/failure handling and lands in the
                // catch, which clears isCleaning and reports the message.
                val result = cleaningRepository.cleanCategory(category)
                _cleaningProgress.value = 1.0f
                _cleaningResult.value = result

                if (result.success) {
                    Timber.i("Cleaning successful: ${result.bytesFreed} bytes freed")

                    // Show confetti animation
                    _showConfetti.value = true
                    delay(2000) // Show confetti for 2 seconds
                    _showConfetti.value = false

                    // Small delay before reloading
                    delay(1000)

                    // Invalidate cache after cleaning
                    Timber.d("Invalidando caché antes de recargar...")
                    // The cache is dropped before startAnalysis so the reload reads post-cleaning
                    // sizes rather than cached ones.
                    cleaningRepository.invalidateCache()

                    // Recargar el análisis
                    Timber.d("Recargando análisis después de limpieza individual...")
                    startAnalysis()
                    loadCleaningCategories() // Recargar categorías

                    // Update system health after cleaning
                    systemHealthRepository.updateStorageHealth()

                    // Also update files health if dangerous files were cleaned
                    if (category.type == CleaningType.DANGEROUS_DOWNLOADS) {
                        systemHealthRepository.updateFilesHealth()
                    }
                } else {
                    Timber.e("Cleaning failed: ${result.error}")
                    _uiState.update {
                        it.copy(
                            isCleaning = false,
                            error = result.error ?: "Error desconocido durante la limpieza"
                        )
                    }
                }

                // Runs after both branches, so isCleaning is cleared on success; on failure it
                // repeats what the else branch already set.
                _uiState.update { it.copy(isCleaning = false) }

            } catch (e: Exception) {
                Timber.e(e, "Error during cleaning")
                _uiState.update {
                    it.copy(
                        error = e.message ?: "Error durante la limpieza",
                        isCleaning = false
                    )
                }
            } finally {
                // Progress returns to 0 on every outcome, including failure and cancellation.
                _cleaningProgress.value = 0f
            }
        }
    }

}
