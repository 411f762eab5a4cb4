package com.example.carissaexcubitor.testing

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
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
 * en el onboarding. Cada etapa deja la app como la dejaría el usuario: [onboarded] (onboarding
 * hecho), [signedIn] (sesión iniciada) e [initialScanDone] (escaneo inicial hecho: abre en Home).
 * Debe aplicarse antes de lanzar la actividad.
 */
class DeviceRule(
    private val permissionsGranted: Boolean = false,
    private val signedIn: Boolean = false,
    private val onboarded: Boolean = signedIn,
    private val initialScanDone: Boolean = signedIn
) : ExternalResource() {

    override fun before() {
        // One temp directory is both the storage root and the base of the public folders, so those
        // folders lie inside it.
        val storage = RuntimeEnvironment.getTempDirectory().create("sdcard")
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
        ShadowEnvironment.addExternalDir("emulated")
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        // Finished onboarding implies its permissions were granted, whatever permissionsGranted
        // says.
        if (permissionsGranted || onboarded) grantOnboardingPermissions()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // commit() writes synchronously, so the flags are stored before the activity is launched.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("onboarding_complete", onboarded).putBoolean("initial_scan_complete", initialScanDone).commit()
        // La sesión del stand-in de Firebase vive en el proceso: cada prueba empieza sin sesión
        val auth = FirebaseAuth.getInstance()
        auth.signOut()
        if (signedIn && !auth.signInWithEmailAndPassword(USER_EMAIL, USER_PASSWORD).isSuccessful) {
            auth.createUserWithEmailAndPassword(USER_EMAIL, USER_PASSWORD)
        }
    }

    companion object {
        const val USER_EMAIL = "usuario@example.com"
        const val USER_PASSWORD = "secreta123"

        /** Lo que el usuario concede en las pantallas del sistema durante el onboarding. */
        fun grantOnboardingPermissions() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES,
                Manifest.permission.POST_NOTIFICATIONS
            )
            // Usage and all-files access are app ops, not runtime permissions, so they are set to
            // allowed here.
            val appOps = shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
            appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
            // A null prepare result makes VpnService.prepare() return null: consent already given.
            ShadowVpnService.setPrepareResult(null)
        }
    }
}
