package com.example.carissaexcubitor

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.example.carissaexcubitor.data.repository.ThreatRepository
import com.example.carissaexcubitor.domain.model.Threat
import com.example.carissaexcubitor.domain.model.ThreatType
import com.example.carissaexcubitor.domain.usecase.SecurityScanner
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import timber.log.Timber

@AndroidEntryPoint
class RealtimeScanService : Hilt_RealtimeScanService() {

    @Inject lateinit var securityScanner: SecurityScanner
    @Inject lateinit var threatRepository: ThreatRepository
    // ¡IMPORTANTE! Necesitarás un 'Scope' para manejar tus funciones 'suspend'
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    // Escaneos en curso; sólo se cuenta en el hilo principal
    private var runningScans = 0

    override fun onBind(intent: Intent?): IBinder? {
        return null // No vinculamos el servicio
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Obtenemos el 'packageName' que nos llega en el intent
        val packageName = intent?.getStringExtra("PACKAGE_NAME")

        // A null intent or a blank extra means there is nothing to scan, so the service stops
        // without going to the foreground.
        if (packageName.isNullOrEmpty()) {
            Timber.w("RealtimeScanService: Sin paquete para escanear, deteniendo servicio")
            stopSelf()
            return START_NOT_STICKY
        }

        Timber.d("RealtimeScanService: Iniciando escaneo para $packageName")
        // Si startForeground falla (p. ej. SecurityException), detenemos el servicio
        try {
            val notification = NotificationHelper.createForegroundNotification(this, "Analizando nueva app: $packageName")

            // A started foreground service must call startForeground soon after starting, so this
            // runs before the scan is launched.
            startForeground(
                NotificationHelper.foregroundServiceNotificationId,
                notification
            )
        } catch (se: SecurityException) {
            Timber.e(se, "RealtimeScanService: Falta permiso FOREGROUND_SERVICE_DATA_SYNC. Deteniendo servicio.")
            stopSelf()
            return START_NOT_STICKY
        } catch (e: Exception) {
            Timber.e(e, "RealtimeScanService: Error iniciando foreground service")
            stopSelf()
            return START_NOT_STICKY
        }

        // The scan runs on the IO dispatcher; the SupervisorJob keeps one failed scan from
        // cancelling the scope for later start requests.
        runningScans++
        serviceScope.launch {
            try {
                // 1. Escaneamos las 'apps sospechosas'
                val suspiciousApps = securityScanner.getSuspiciousApps()

                // 2. Vemos si la app que acabamos de instalar está en la lista
                val installedThreat = suspiciousApps.find { it.packageName == packageName }

                // A package counts as a threat only if it appears in the current suspicious list;
                // an absent package is logged as safe and nothing is stored.
                if (installedThreat != null) {
                    // Usamos installedThreat.name para el nombre de la app.
                    val appName = installedThreat.name
                    // 3. ¡AMENAZA! Creamos el objeto Threat
                    val newThreat = Threat(
                        timestamp = System.currentTimeMillis(),
                        threatType = ThreatType.APP,
                        name = appName,
                        description = installedThreat.reason,
                        riskScore = installedThreat.riskScore,
                        isSevere = installedThreat.isSevere,
                        packageName = packageName
                    )

                    // 4. ¡GUARDAMOS en la Base de Datos!
                    threatRepository.insertThreat(newThreat)
                    Timber.w("AMENAZA GUARDADA EN DB: $appName ($packageName) - Score: ${installedThreat.riskScore}")

                    // 5. (Opcional) Mostramos una notificación
                    if (SettingsManager.areNotificationsEnabled(this@RealtimeScanService)) {
                        // The notification is sent only after the threat is stored, and only when
                        // the user setting allows it.
                        NotificationHelper.sendSecurityNotification(
                            this@RealtimeScanService,
                            "¡Amenaza Detectada!",
                            "La app '${installedThreat.name}' podría ser peligrosa."
                        )
                    }
                } else {
                    Timber.d("Escaneo de $packageName completado. App segura.")
                }

            } catch (e: Exception) {
                Timber.e(e, "Error escaneando $packageName")
            } finally {
                // 6. ¡MUY IMPORTANTE! Detenemos el servicio cuando no queda ningún escaneo en curso
                Handler(Looper.getMainLooper()).post { if (--runningScans == 0) stopSelf() }
            }
        }

        // START_NOT_STICKY: Si el sistema mata el servicio, no lo revivas.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope aborts any scan still running when the service is destroyed, and
        // its finally block still calls stopSelf.
        serviceScope.cancel()
        Timber.d("RealtimeScanService detenido")
    }
}
