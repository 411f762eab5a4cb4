package com.example.carissaexcubitor.testing

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.net.VpnService
import android.os.Process
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowVpnService
import standin.MediaStoreStandIn

/**
 * Prepara el dispositivo que Robolectric simula como lo tendría un teléfono: almacenamiento
 * externo, el proveedor MediaStore (stand-in) y, si se pide, los permisos que el usuario concede
 * en el onboarding. Debe aplicarse antes de lanzar la actividad.
 */
class DeviceRule(private val permissionsGranted: Boolean = false) : ExternalResource() {

    override fun before() {
        val storage = RuntimeEnvironment.getTempDirectory().create("sdcard")
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
        ShadowEnvironment.addExternalDir("emulated")
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        if (permissionsGranted) grantOnboardingPermissions()
    }

    companion object {
        /** Lo que el usuario concede en las pantallas del sistema durante el onboarding. */
        fun grantOnboardingPermissions() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES,
                Manifest.permission.POST_NOTIFICATIONS
            )
            val appOps = shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
            appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
            ShadowVpnService.setPrepareResult(null)
        }
    }
}
