/*
 * Holds the state of the WiFi scan history screen in one StateFlow and fills it from
 * WifiHistoryRepository. The scan list comes from repository flows that stay collected. Only one
 * of those collectors runs at a time, tracked in scansJob, so each load or filter call replaces
 * the previous one. Statistics are fetched once per call and reloaded after deletes. All writes go
 * through update with copy, so each call changes only its own fields of the shared state.
 */
package com.example.carissaexcubitor.presentation.network

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.data.database.entity.WifiScanHistoryEntity
import com.example.carissaexcubitor.data.repository.WifiHistoryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * ViewModel para el historial de escaneos WiFi
 */
@HiltViewModel
class WifiHistoryViewModel @Inject constructor(
    private val historyRepository: WifiHistoryRepository
) : ViewModel() {

    /**
     * Every method writes here through update { it.copy(...) }, so coroutines that finish at the
     * same time each keep the other fields intact.
     */
    private val _uiState = MutableStateFlow(WifiHistoryUiState())
    val uiState: StateFlow<WifiHistoryUiState> = _uiState.asStateFlow()

    // Un solo colector de la lista: cada carga o filtro sustituye el anterior
    private var scansJob: Job? = null

    /**
     * Both loads start when the ViewModel is built, so the screen gets data without an explicit
     * call; the list collector then runs until replaced or until viewModelScope is cleared.
     */
    init {
        loadRecentScans()
        loadStatistics()
    }

    /**
     * Cargar escaneos recientes
     */
    fun loadRecentScans(limit: Int = 30) {
        // Cancelling first stops an older flow from overwriting the list; e.g. after
        // loadScansFromLastDays(7), calling this ends the 7-day collector before the recent-scans
        // one starts.
        scansJob?.cancel()
        scansJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            // The Flow is collected until another load or filter method replaces this collector,
            // and every emission replaces the whole scans list.
            historyRepository.getRecentScans(limit)
                .catch { e ->
                    Timber.e(e, "Error cargando historial")
                    // catch only handles errors from the repository flow; after it runs the flow
                    // completes, so the list stays as it was until another load method is called.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = "Error: ${e.message}"
                        )
                    }
                }
                .collect { scans ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            scans = scans
                        )
                    }
                    Timber.d("Historial cargado: ${scans.size} escaneos")
                }
        }
    }

    /**
     * Cargar estadísticas
     */
    fun loadStatistics() {
        // A one-shot read, not an observed flow; overlapping calls run in parallel and the last
        // one to finish sets statistics.
        viewModelScope.launch {
            try {
                val stats = historyRepository.getStatistics()
                _uiState.update { it.copy(statistics = stats) }
                Timber.d("Estadísticas: ${stats.totalScans} escaneos, promedio ${stats.averageNetworksFound} redes")
            } catch (e: Exception) {
                // On failure only a log entry is written; statistics keeps its previous value and
                // errorMessage is not set.
                Timber.e(e, "Error cargando estadísticas")
            }
        }
    }

    /**
     * Seleccionar escaneo para ver detalles
     */
    fun selectScan(scan: WifiScanHistoryEntity?) {
        // Passing null clears the selection, so the same method both opens and closes the detail
        // view.
        _uiState.update { it.copy(selectedScan = scan) }
    }

    /**
     * Eliminar escaneo específico
     */
    fun deleteScan(scan: WifiScanHistoryEntity) {
        viewModelScope.launch {
            try {
                historyRepository.deleteScan(scan)
                // The UI list is not changed here. It relies on the observed flow emitting again
                // after the delete. Statistics are not observed, so they are reloaded.
                Timber.d("Escaneo eliminado: ${scan.id}")
                loadStatistics()
            } catch (e: Exception) {
                Timber.e(e, "Error eliminando escaneo")
                _uiState.update { it.copy(errorMessage = "Error: ${e.message}") }
            }
        }
    }

    /**
     * Eliminar escaneos antiguos
     */
    fun cleanOldScans(daysToKeep: Int = 30) {
        viewModelScope.launch {
            try {
                // The count is only logged. A failure here is logged without touching the UI
                // state, unlike deleteScan and deleteAllScans.
                val deletedCount = historyRepository.cleanOldScans(daysToKeep)
                Timber.d("Escaneos antiguos eliminados: $deletedCount")
                // Recargar estadísticas
                loadStatistics()
            } catch (e: Exception) {
                Timber.e(e, "Error limpiando escaneos antiguos")
            }
        }
    }

    /**
     * Eliminar todo el historial
     */
    fun deleteAllScans() {
        viewModelScope.launch {
            try {
                historyRepository.deleteAllScans()
                Timber.d("Todo el historial eliminado")
                // The list and statistics are cleared directly instead of waiting for the flow;
                // statistics stays null until loadStatistics runs again.
                _uiState.update { it.copy(scans = emptyList(), statistics = null) }
            } catch (e: Exception) {
                Timber.e(e, "Error eliminando historial")
                _uiState.update { it.copy(errorMessage = "Error: ${e.message}") }
            }
        }
    }

    /**
     * Filtrar por rango de fechas
     */
    fun loadScansFromLastDays(days: Int) {
        // Uses the same single-collector swap as loadRecentScans, so this filter and the others
        // replace one another; days is passed to the repository unchanged.
        scansJob?.cancel()
        scansJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            historyRepository.getScansFromLastDays(days)
                .catch { e ->
                    Timber.e(e, "Error filtrando por fecha")
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = "Error: ${e.message}")
                    }
                }
                .collect { scans ->
                    _uiState.update {
                        it.copy(isLoading = false, scans = scans)
                    }
                }
        }
    }

    /**
     * Filtrar escaneos con redes inseguras
     */
    fun loadScansWithInsecureNetworks() {
        scansJob?.cancel()
        scansJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            // Also stored in scansJob, so switching from this filter to any other list load ends
            // this collector.
            historyRepository.getScansWithInsecureNetworks()
                .catch { e ->
                    Timber.e(e, "Error filtrando redes inseguras")
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = "Error: ${e.message}")
                    }
                }
                .collect { scans ->
                    _uiState.update {
                        it.copy(isLoading = false, scans = scans)
                    }
                }
        }
    }
}
