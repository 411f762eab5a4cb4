package com.example.carissaexcubitor.security.firewall.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.security.firewall.data.LocalBlocklistDataSource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Estado interno del input del diálogo de blocklist.
 */
private data class BlocklistInputState(
    val text: String = "",
    val error: String? = null,
    val success: String? = null
)

/**
 * ViewModel para gestionar la lista de bloqueo personalizada (blocklist).
 * 
 * - Validación de formato (dominios válidos)
 * - Rechazo de dominios ya existentes o protegidos (VoIP)
 */
@HiltViewModel
class BlocklistManagerViewModel @Inject constructor(
    private val blocklistDataSource: LocalBlocklistDataSource
) : ViewModel() {

    // Estado interno para input y mensajes de error/éxito
    private val _inputState = MutableStateFlow(BlocklistInputState())

    /**
     * Estado de la UI combinando la lista de dominios bloqueados y el estado del input.
     */
    val uiState: StateFlow<BlocklistUiState> = combine(
        blocklistDataSource.blockedDomains,
        _inputState
    ) { domains, inputState ->
        BlocklistUiState(
            blockedDomains = domains.sorted(), // Orden alfabético
            inputText = inputState.text,
            errorMessage = inputState.error,
            successMessage = inputState.success
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = BlocklistUiState()
    )

    /**
     * Actualiza el texto del campo de entrada.
     */
    fun updateInputText(text: String) {
        // Any keystroke drops the previous error or success message so stale feedback is not shown
        // against new text.
        _inputState.update { 
            it.copy(text = text, error = null, success = null)
        }
    }

    /**
     * Intenta agregar el dominio actual a la lista de bloqueo.
     */
    fun addDomain() {
        // Trimming and lowercasing first means "  Ejemplo.COM " is validated and stored as
        // "ejemplo.com", so duplicate checks compare one canonical form.
        val domain = _inputState.value.text.trim().lowercase()

        // Validación 1: Campo vacío
        if (domain.isEmpty()) {
            _inputState.update { it.copy(error = "Por favor ingresa un dominio") }
            return
        }

        // Validación 2: Formato de dominio
        if (!isValidDomain(domain)) {
            _inputState.update { 
                it.copy(error = "Formato inválido. Ejemplo válido: ejemplo.com") 
            }
            return
        }

        // Validación 3: Duplicado o protegido (VoIP)
        val success = blocklistDataSource.addToBlocklist(domain)
        
        if (success) {
            // The field is cleared only on success, so after an error the user can edit the
            // rejected text instead of retyping it.
            _inputState.update { 
                it.copy(
                    text = "", 
                    success = "Dominio bloqueado: $domain",
                    error = null
                ) 
            }
        } else {
            _inputState.update { 
                it.copy(error = "No se pudo bloquear: Ya existe o está protegido (VoIP)") 
            }
        }
    }

    /**
     * Elimina un dominio de la lista de bloqueo.
     */
    fun removeDomain(domain: String) {
        // The success message is set whatever the data source did, even if the domain was not in
        // the list.
        blocklistDataSource.removeFromBlocklist(domain)
        _inputState.update { 
            it.copy(success = "Dominio desbloqueado: $domain") 
        }
    }

    /**
     * Restaura la lista de bloqueo a los valores por defecto.
     */
    fun resetToDefaults() {
        blocklistDataSource.resetToDefaults()
        _inputState.update { 
            it.copy(success = "Blocklist restaurada a valores por defecto") 
        }
    }

    /**
     * Limpia el mensaje de error/éxito actual.
     */
    fun clearMessage() {
        _inputState.update { it.copy(error = null, success = null) }
    }

    /**
     * Valida el formato de un dominio.
     * 
     * Reglas:
     * - Debe contener al menos un punto (.)
     * - No debe contener espacios
     * - Caracteres válidos: letras, números, guiones, puntos
     */
    private fun isValidDomain(domain: String): Boolean {
        // Regex para dominios válidos:
        // - Debe tener formato: algo.algo (mínimo)
        // - Caracteres permitidos: a-z, 0-9, guiones, puntos
        // - No comienza ni termina con guión o punto
        val domainRegex = Regex(
            "^([a-z0-9]+(-[a-z0-9]+)*\\.)*[a-z0-9]+(-[a-z0-9]+)*\\.[a-z]{2,}$"
        )
        return domainRegex.matches(domain)
    }
}
