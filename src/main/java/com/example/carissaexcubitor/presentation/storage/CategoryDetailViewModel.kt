/*
 * Drives a single-category cleaning screen. It keeps one CategoryDetailUiState in a StateFlow that
 * every action rewrites through update, and it sends one-off back navigation through a SharedFlow.
 * initialize must run first, because deleteFile and cleanAll work from the category and file list
 * it stores. deleteFile removes files one at a time and recomputes the count and size from the
 * list that remains. cleanAll hands the whole category to the repository and stores the result it
 * returns. Failures go into error as Spanish messages.
 */
package com.example.carissaexcubitor.presentation.storage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.data.storage.CleaningRepository
import com.example.carissaexcubitor.domain.model.CleanableFile
import com.example.carissaexcubitor.domain.model.CleaningCategory
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * ViewModel para CategoryDetailScreen
 * Maneja la limpieza individual por categoría
 */
@HiltViewModel
class CategoryDetailViewModel @Inject constructor(
    private val cleaningRepository: CleaningRepository,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Writers change this through update, so deleteFile and cleanAll coroutines that run at the
     * same time each build on the latest state.
     */
    private val _uiState = MutableStateFlow(CategoryDetailUiState())
    val uiState: StateFlow<CategoryDetailUiState> = _uiState.asStateFlow()

    /**
     * With no replay and no buffer, an event emitted while nothing collects is dropped, not
     * delivered later.
     */
    private val _navigationEvent = MutableSharedFlow<NavigationEvent>()
    val navigationEvent: SharedFlow<NavigationEvent> = _navigationEvent.asSharedFlow()

    /**
     * Inicializa la pantalla con la categoría seleccionada
     */
    fun initialize(category: CleaningCategory) {
        // The file list, count and size are copied from the category once; later deletions change
        // only these fields, never category itself. The result and error of a category opened
        // before are dropped.
        _uiState.update {
            it.copy(
                category = category,
                cleaningResult = null,
                error = null,
                files = category.files,
                currentFileCount = category.fileCount,
                currentTotalSize = category.totalSize
            )
        }
    }

    /**
     * Elimina un archivo específico
     */
    fun deleteFile(file: CleanableFile) {
        // The repository delete runs on the injected dispatcher instead of the main one.
        viewModelScope.launch(ioDispatcher) {
            val success = cleaningRepository.deleteFile(file)

            _uiState.update { state ->
                if (success) {
                    // Remover de la lista
                    val newFiles = state.files.filter { it.path != file.path }
                    // Count and size are recomputed, not decremented. With files of 10, 20 and 30
                    // bytes, deleting the 20-byte one gives a count of 2 and a size of 40.
                    state.copy(
                        files = newFiles,
                        currentFileCount = newFiles.size,
                        currentTotalSize = newFiles.sumOf { it.size },
                        error = null
                    )
                } else {
                    // A failed delete leaves the list, count and size unchanged.
                    state.copy(error = "No se pudo eliminar el archivo: ${file.name}")
                }
            }
        }
    }

    /**
     * Limpia todos los archivos de la categoría
     */
    fun cleanAll() {
        viewModelScope.launch {
            try {
                val currentState = _uiState.value
                val category = currentState.category

                // If initialize was never called, cleanAll returns here before isLoading is set.
                if (category == null) return@launch

                // Mostrar loading
                _uiState.update { it.copy(isLoading = true) }

                // Limpiar categoría
                val result = cleaningRepository.cleanCategory(category)

                // Actualizar estado
                _uiState.update {
                    // Only the result is stored; files, count and size keep their values from
                    // before the clean.
                    it.copy(
                        isLoading = false,
                        cleaningResult = result
                    )
                }

                Timber.i("Category cleaned: ${result.filesDeleted} files, ${result.bytesFreed} bytes")

            } catch (e: Exception) {
                Timber.e(e, "Error cleaning category")

                // isLoading is also cleared on failure, so loading does not stay on after an
                // exception.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "Error al limpiar: ${e.message}"
                    )
                }
            }
        }
    }

    fun onBackPressed() {
        viewModelScope.launch {
            _navigationEvent.emit(NavigationEvent.NavigateBack)
        }
    }

    sealed class NavigationEvent {
        data object NavigateBack : NavigationEvent()
    }
}
