package com.example.carissaexcubitor.background

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ApplicationInfo
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.example.carissaexcubitor.CarissaExcubitorApp
import com.example.carissaexcubitor.RealtimeScanService
import com.example.carissaexcubitor.SettingsManager
import com.example.carissaexcubitor.di.DatabaseModule
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.worker.ScanWorker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackgroundScanTest {

    @get:Rule val device = DeviceRule(onboarded = true)
    private val app = ApplicationProvider.getApplicationContext<CarissaExcubitorApp>()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun periodicScanIsScheduledRunsTheFullScanAndAlertsWithALinkToSecurity() = runBlocking {
        val scheduled = WorkManager.getInstance(app).getWorkInfosForUniqueWork(ScanWorker.WORK_NAME).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.state)
        assertTrue(ScanWorker.WORK_TAG in scheduled.tags)

        // El mismo trabajo, creado por la fábrica de workers de la app (HiltWorkerFactory)
        val worker = TestListenableWorkerBuilder<ScanWorker>(app).setWorkerFactory(app.workerFactory).build()
        assertEquals(ListenableWorker.Result.success(), worker.doWork())

        val history = DatabaseModule.provideDatabase(app).scanHistoryDao().getLastScan()!!
        assertEquals("AUTOMATIC", history.scanType)
        // Robolectric no tiene bloqueo de pantalla: la salud queda en advertencia y avisa
        val alert = notifications.allNotifications.single()
        val open = shadowOf(alert.contentIntent).savedIntent
        assertEquals("security", open.getStringExtra("navigate_to"))
    }

    @Test
    fun newSuspiciousAppIsScannedStoredAndNotifiedOnlyWhenEnabled() = runBlocking {
        installApp("com.ejemplo.linterna", android.Manifest.permission.INSTALL_PACKAGES, android.Manifest.permission.BIND_DEVICE_ADMIN, android.Manifest.permission.READ_SMS)

        SettingsManager.setRealtimeScanEnabled(app, false)
        app.sendBroadcast(packageAdded("com.ejemplo.linterna"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedService)

        SettingsManager.setRealtimeScanEnabled(app, true)
        app.sendBroadcast(packageAdded("com.ejemplo.linterna"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val start = shadowOf(app).nextStartedService
        assertEquals("com.ejemplo.linterna", start.getStringExtra("PACKAGE_NAME"))

        Robolectric.buildService(RealtimeScanService::class.java, start).create().startCommand(0, 1)
        val threats = DatabaseModule.provideDatabase(app).threatDao()
        var stored = threats.getActiveThreats().first()
        val deadline = System.currentTimeMillis() + 15_000
        while (stored.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            stored = threats.getActiveThreats().first()
        }
        assertEquals("com.ejemplo.linterna", stored.single().packageName)
        // El aviso sale después de guardar la amenaza, en el mismo hilo de fondo
        fun notified() = notifications.allNotifications.any { it.extras.getString("android.title") == "¡Amenaza Detectada!" }
        while (!notified() && System.currentTimeMillis() < deadline) Thread.sleep(100)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(notified())
    }

    private fun packageAdded(packageName: String) =
        Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$packageName"))

    private fun installApp(packageName: String, vararg permissions: String) {
        val info = PackageInfo().apply {
            this.packageName = packageName
            requestedPermissions = arrayOf(*permissions)
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                targetSdkVersion = 28
                name = "Linterna"
            }
        }
        shadowOf(app.packageManager).installPackage(info)
    }
}
