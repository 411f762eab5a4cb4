/*
 * Reads WorkManager's records for the unique work "ExcubitorBackgroundScan" to report whether a
 * periodic scan is queued and when it should next run. Both methods block on the WorkManager
 * future inside withContext(Dispatchers.IO) and turn any exception into a neutral result, null or
 * false. getNextScanTime prefers the scheduler's own nextScheduleTimeMillis and falls back to now
 * plus ScanWorker's interval.
 */
package com.example.carissaexcubitor.domain.usecase

import android.content.Context

import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.example.carissaexcubitor.worker.ScanWorker

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

// Monitorea el estado de los escaneos programados usando WorkManager.
class ScanScheduleMonitor @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // Retorna el timestamp del próximo escaneo programado (en milliseconds)
    suspend fun getNextScanTime(): Long? = withContext(Dispatchers.IO) {
        try {
            // get() waits for WorkManager's answer; the IO dispatcher keeps that wait off the
            // caller's thread.
            val workInfos = WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork("ExcubitorBackgroundScan")
                .get()

            // Only an ENQUEUED entry counts, so running, blocked or finished work gives null.
            val workInfo = workInfos.firstOrNull { it.state == WorkInfo.State.ENQUEUED }
                ?: return@withContext null

            // Si está enqueued, nextScheduleTimeMillis contiene el siguiente tiempo
            val nextScheduleTimeMillis = workInfo.nextScheduleTimeMillis
            // Zero or a negative value is taken as unknown and falls through to the estimate.
            if (nextScheduleTimeMillis > 0) {
                Timber.d("ScanScheduleMonitor: nextScheduleTimeMillis = $nextScheduleTimeMillis")
                return@withContext nextScheduleTimeMillis
            }

            // Si no hay nextScheduleTimeMillis, estimar basado en el intervalo del Worker
            val intervalMillis = when (ScanWorker.INTERVAL_UNIT) {
                // For example, a REPEAT_INTERVAL of 15 gives 15 * 60 * 1000 = 900000 ms; any unit
                // other than HOURS is treated as minutes.
                java.util.concurrent.TimeUnit.MINUTES -> ScanWorker.REPEAT_INTERVAL * 60 * 1000L
                java.util.concurrent.TimeUnit.HOURS -> ScanWorker.REPEAT_INTERVAL * 60 * 60 * 1000L
                else -> ScanWorker.REPEAT_INTERVAL * 60 * 1000L // Por defecto en minutos
            }
            // The estimate counts from the current time, not from the last run.
            val estimatedNextTime = System.currentTimeMillis() + intervalMillis
            Timber.d("ScanScheduleMonitor: Worker enqueued sin nextScheduleTime, estimando: $estimatedNextTime (intervalo: ${ScanWorker.REPEAT_INTERVAL} ${ScanWorker.INTERVAL_UNIT})")
            estimatedNextTime
        } catch (e: Exception) {
            // An exception here yields null, the same result as having no queued work.
            Timber.e(e, "ScanScheduleMonitor: Error getting next scan time")
            null
        }
    }

    // Retorna si el escaneo periódico está activo (algún trabajo en estado ENQUEUED).
    suspend fun isPeriodicScanActive(): Boolean = withContext(Dispatchers.IO) {
        try {
            val workInfos = WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork("ExcubitorBackgroundScan")
                .get()

            Timber.d("ScanScheduleMonitor: WorkInfos count: ${workInfos.size}")
            workInfos.forEach { workInfo ->
                val state = workInfo.state
                val id = workInfo.id
                Timber.d("ScanScheduleMonitor: Work state: $state, id: $id")
            }
            // A job that is currently RUNNING and has no ENQUEUED entry makes this false.
            val isEnqueued = workInfos.any { it.state == WorkInfo.State.ENQUEUED }
            Timber.i("ScanScheduleMonitor: isPeriodicScanActive = $isEnqueued")
            isEnqueued
        } catch (e: Exception) {
            // On any error the scan is reported as inactive.
            Timber.e(e, "ScanScheduleMonitor: Error checking scan status")
            false
        }
    }
}
