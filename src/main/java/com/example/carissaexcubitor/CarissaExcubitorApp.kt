/*
 * Sets up the application process: it gives WorkManager a Hilt-backed worker factory, schedules a
 * recurring background scan, and reacts to newly installed packages. Hilt injects workerFactory
 * during super.onCreate(), before the rest of onCreate runs. WorkManager reads
 * workManagerConfiguration and builds its workers through that factory. onCreate enqueues the
 * periodic ScanWorker under a unique name. It then registers a receiver that starts
 * RealtimeScanService with the package name for each fresh install.
 */
package com.example.carissaexcubitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.example.carissaexcubitor.worker.ScanWorker
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import timber.log.Timber

@HiltAndroidApp
class CarissaExcubitorApp : Hilt_CarissaExcubitorApp(), Configuration.Provider {

    @Inject lateinit var workerFactory: HiltWorkerFactory

    /**
     * WorkManager reads this property. It uses the lateinit workerFactory, so reading it before
     * the injecting super.onCreate() call would throw.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        super.onCreate()
        if (BuildConfig.DEBUG) Timber.plant(Timber.DebugTree())

        // Escaneo completo periódico en segundo plano (lo lee ScanScheduleMonitor)
        val request = PeriodicWorkRequestBuilder<ScanWorker>(ScanWorker.REPEAT_INTERVAL, ScanWorker.INTERVAL_UNIT)
            .addTag(ScanWorker.WORK_TAG)
            .build()
        // KEEP leaves an already-enqueued request with this name untouched, so running this on
        // every app start does not reset the schedule.
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork(ScanWorker.WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)

        // Escaneo en tiempo real de cada app nueva
        ContextCompat.registerReceiver(
            this,
            PackageAddedReceiver(),
            IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addDataScheme("package") },
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private class PackageAddedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The package name is the scheme-specific part of the package: URI, and an intent
            // without data is ignored.
            val packageName = intent.data?.schemeSpecificPart ?: return
            // Updates to an already installed app arrive with EXTRA_REPLACING true and are
            // skipped. Every install is also skipped while the realtime setting is off.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) || !SettingsManager.isRealtimeScanEnabled(context)) return
            Timber.i("Nueva app instalada: $packageName")
            context.startForegroundService(
                Intent(context, RealtimeScanService::class.java).putExtra("PACKAGE_NAME", packageName)
            )
        }
    }
}
