package com.example.carissaexcubitor.worker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.data.repository.ScanHistoryRepository
import com.example.carissaexcubitor.data.repository.SystemHealthRepository
import com.example.carissaexcubitor.domain.model.CategoryHealth
import com.example.carissaexcubitor.domain.model.OverallHealth
import com.example.carissaexcubitor.domain.model.ScanHistory
import com.example.carissaexcubitor.domain.model.ScanType
import com.example.carissaexcubitor.domain.model.SystemHealthState
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Worker en background que ejecuta el escaneo de salud del sistema.
 *
 * Características:
 * - Intervalo de repetición configurado en 24 horas.
 * - Registra los resultados en el historial de escaneos.
 * - Envía una notificación si se detectan problemas críticos o advertencias.
 *
 * Notas:
 * - Si el escaneo falla, se pide un reintento mientras no se supere MAX_RETRY_COUNT.
 */
class ScanWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParams: WorkerParameters,
    private val systemHealthRepository: SystemHealthRepository,
    private val scanHistoryRepository: ScanHistoryRepository,
    private val ioDispatcher: CoroutineDispatcher
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        /**
         * Nombre único del trabajo programado.
         *
         * Utilizado para identificar el trabajo al programarlo o cancelarlo.
         */
        const val WORK_NAME = "ExcubitorBackgroundScan"

        /**
         * Etiqueta que agrupa este tipo de tareas programadas.
         */
        const val WORK_TAG = "ExcubitorAutoScan"

        /**
         * Intervalo de ejecución periódica del trabajo.
         */
        val REPEAT_INTERVAL = 24L
        val INTERVAL_UNIT = TimeUnit.HOURS

        private const val USE_TESTING_MODE = false

        /**
         * ID de la notificación mostrada al usuario cuando se detectan problemas.
         */
        private const val NOTIFICATION_ID = 1001

        /**
         * Código de solicitud para el PendingIntent que abre la app.
         */
        private const val PENDING_INTENT_REQUEST_CODE = 1002

        /**
         * Máximo de intentos de reintento si el trabajo falla.
         */
        private const val MAX_RETRY_COUNT = 2

        /**
         * Extra para navegación dentro de la app al abrir desde la notificación.
         */
        const val EXTRA_NAVIGATE_TO = "navigate_to"

        /**
         * Destino utilizado en la navegación para llevar a la pantalla de seguridad.
         */
        const val DESTINATION_SECURITY = "security"
    }

    override suspend fun doWork(): Result = withContext(ioDispatcher) {
        try {
            Timber.i("ExcubitorWorker: Iniciando escaneo automático en segundo plano...")
            val startTime = System.currentTimeMillis()

            // Ejecutar el escaneo completo
            systemHealthRepository.scanFullSystem()

            // Obtener resultados del escaneo
            val healthState = systemHealthRepository.healthState.value
            // The duration covers only the scan. The history insert and the notification happen
            // after this point and are not counted.
            val duration = System.currentTimeMillis() - startTime

            Timber.i("ExcubitorWorker: Escaneo finalizado. Salud: ${healthState.overallHealth}, duración: ${duration}ms")

            // Registrar en el historial
            val scanRecord = ScanHistory(
                timestamp = System.currentTimeMillis(),
                scanType = ScanType.AUTOMATIC,
                threatsFound = countThreatsFromHealth(healthState),
                appsScanned = 0,
                filesScanned = 0,
                durationMs = duration,
                autoResolved = healthState.overallHealth == OverallHealth.Good
            )

            // The insert runs before the alert. If it throws, no notification is shown and the
            // attempt counts as a failure.
            scanHistoryRepository.insertScan(scanRecord)
            Timber.d("ExcubitorWorker: Escaneo registrado en historial")

            // Enviar notificación si hay advertencias o amenazas
            when (healthState.overallHealth) {
                // Only these two statuses produce an alert. Every other status is only logged.
                OverallHealth.Critical, OverallHealth.Warning -> {
                    sendSecurityAlert(applicationContext, healthState.overallHealth)
                }
                else -> {
                    Timber.d("ExcubitorWorker: Sistema saludable, no se envía notificación")
                }
            }

            Result.success()
        } catch (e: Exception) {
            Timber.e(e, "ExcubitorWorker: Error durante escaneo automático")
            // runAttemptCount starts at 0, so with MAX_RETRY_COUNT = 2 attempts 0 and 1 ask for a
            // retry and attempt 2 fails, giving at most three runs. Any exception ends here,
            // including one from the history insert or the notification, so a retry repeats the
            // whole scan.
            if (runAttemptCount < MAX_RETRY_COUNT) {
                Result.retry()
            } else {
                Result.failure()
            }
        }
    }

    /**
     * Envía una notificación al usuario si se encuentran problemas de seguridad.
     */
    private fun sendSecurityAlert(context: Context, health: OverallHealth) {
        val channelId = "security_alerts"
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Crear canal obligatorio para Android 8+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Alertas de Seguridad",
                NotificationManager.IMPORTANCE_HIGH
            ).apply { description = "Notificaciones sobre amenazas detectadas durante escaneos automáticos" }
            // Creating a channel with an ID that already exists does not change the importance the
            // user has set, so repeating this call on every alert is harmless.
            notificationManager.createNotificationChannel(channel)
        }

        // Any status other than Critical gets the warning title. Only Critical and Warning reach
        // this method.
        val title = when (health) {
            OverallHealth.Critical -> "¡Amenaza Detectada!"
            else -> "Advertencia de Seguridad"
        }
        val message = "Excubitor detectó riesgos durante el análisis automático. Toca para revisar."

        // Acción al pulsar la notificación: abrir la app y navegar a seguridad
        val intent = Intent(context, MainActivity::class.java).apply {
            // CLEAR_TOP brings an existing MainActivity to the front instead of stacking a new
            // copy. NEW_TASK is needed because the intent is not launched from an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(EXTRA_NAVIGATE_TO, DESTINATION_SECURITY)
        }

        // The fixed request code, together with FLAG_UPDATE_CURRENT, makes every alert reuse one
        // PendingIntent and replace its extras. FLAG_IMMUTABLE stops the intent from being changed
        // by whoever fires it.
        val pendingIntent = PendingIntent.getActivity(
            context,
            PENDING_INTENT_REQUEST_CODE,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification: Notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        // The fixed ID makes each new alert replace the previous one instead of stacking.
        // setAutoCancel removes it once it is tapped.
        notificationManager.notify(NOTIFICATION_ID, notification)
        Timber.i("ExcubitorWorker: Notificación de seguridad enviada (${health::class.simpleName})")
    }

    /**
     * Cuenta cuántos problemas críticos o de advertencia se detectaron.
     */
    private fun countThreatsFromHealth(healthState: SystemHealthState): Int {
        var threatCount = 0
        // The count sums issue lists across the five categories. For example, device Critical with
        // 2 issues plus network Warning with 1 gives 3. Categories in any other state add 0, so an
        // all-healthy state gives 0.
        listOf(
            healthState.device,
            healthState.apps,
            healthState.storage,
            healthState.files,
            healthState.network
        ).forEach { category ->
            when (category) {
                is CategoryHealth.Critical -> threatCount += category.issues.size
                is CategoryHealth.Warning -> threatCount += category.issues.size
                else -> {}
            }
        }
        return threatCount
    }
}
