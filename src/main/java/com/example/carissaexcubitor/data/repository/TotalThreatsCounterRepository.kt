package com.example.carissaexcubitor.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Contador de amenazas bloqueadas de toda la vida de la app (escaneos y firewall).
 * Se guarda en preferencias, así sobrevive a reinicios y a la limpieza de registros.
 */
@Singleton
class TotalThreatsCounterRepository @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs = context.getSharedPreferences("threats_counter", Context.MODE_PRIVATE)
    /**
     * The value is read from preferences once. Writes to this preference from elsewhere are not
     * seen.
     */
    private val _total = MutableStateFlow(prefs.getInt(KEY_TOTAL, 0))

    /**
     * Synchronized keeps concurrent increments from losing counts between the read-modify-write
     * and the save.
     */
    @Synchronized
    fun incrementThreatsBlocked(count: Int) {
        // A negative count lowers the total. Going past Int.MAX_VALUE wraps around.
        _total.value += count
        prefs.edit().putInt(KEY_TOTAL, _total.value).apply()
    }

    fun getTotalThreatsBlocked(): Flow<Int> = _total.asStateFlow()

    companion object {
        private const val KEY_TOTAL = "total_threats_blocked"
    }
}
