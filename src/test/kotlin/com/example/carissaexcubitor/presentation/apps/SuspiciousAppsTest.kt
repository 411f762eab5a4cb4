/*
 * Drives MainActivity through the Compose UI to check the suspicious-apps list against packages
 * added to Robolectric's package manager. Two packages are installed before navigating. One asks
 * for SMS read, send and receive and has no install source. The other has a device-admin receiver
 * and the system installer as its install source. The test taps uninstall on the first row and
 * checks the delete intent. It then removes the package as the system would and taps resolved,
 * which rescans and must drop the package.
 */
package com.example.carissaexcubitor.presentation.apps

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.testing.DeviceRule
import com.example.carissaexcubitor.testing.countText
import com.example.carissaexcubitor.testing.saveScreen
import com.example.carissaexcubitor.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class SuspiciousAppsTest {

    /**
     * DeviceRule runs first (order 0), so the device is prepared with signedIn = true before the
     * activity rule launches MainActivity.
     */
    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun sideloadedSmsAppIsListedAndResolvedOnceUninstalled() {
        val pm = shadowOf(app.packageManager)
        // Requests three SMS permissions plus INTERNET and has no install source set;
        // nonLocalizedLabel supplies the label the list shows.
        pm.installPackage(PackageInfo().apply {
            packageName = PACKAGE
            versionName = "2.1"
            requestedPermissions = arrayOf(
                Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.INTERNET
            )
            applicationInfo = ApplicationInfo().apply {
                packageName = PACKAGE
                nonLocalizedLabel = "Linterna Gratis"
                targetSdkVersion = 34
            }
        })

        // Instalada a mano con el instalador de paquetes del sistema, con un receptor de administrador
        pm.installPackage(PackageInfo().apply {
            packageName = ADMIN_PACKAGE
            requestedPermissions = arrayOf(Manifest.permission.INTERNET)
            // A receiver guarded by BIND_DEVICE_ADMIN marks this package as declaring device-admin
            // access.
            receivers = arrayOf(ActivityInfo().apply {
                packageName = ADMIN_PACKAGE
                name = "$ADMIN_PACKAGE.AdminReceiver"
                permission = Manifest.permission.BIND_DEVICE_ADMIN
            })
            applicationInfo = ApplicationInfo().apply {
                packageName = ADMIN_PACKAGE
                nonLocalizedLabel = "Ahorro de Batería"
                targetSdkVersion = 34
            }
        })
        // Sets both the initiating and the installing package to the system installer, for the
        // admin package only.
        pm.setInstallSourceInfo(ADMIN_PACKAGE, INSTALLER, INSTALLER)

        // Navigation finds the Security tab, the Apps section and the list button by their exact
        // visible labels.
        compose.onNodeWithText("Seguridad").performClick()
        compose.onNodeWithText("Apps").performClick()
        compose.onNodeWithText("Ver aplicaciones sospechosas").performClick()
        // Waits because the list fills only once its scan completes.
        compose.waitForText("Linterna Gratis")
        // Both packages are expected on the list, including the one with an installer set.
        compose.onNodeWithText("SPYWARE · Posible spyware, APK externa").assertExists()
        compose.onNodeWithText("TROJAN · APK externa, TROJAN").assertExists()
        // NATIVE graphics mode lets Robolectric render real pixels; the value saveScreen returns
        // is printed to the test output.
        println(compose.saveScreen("apps_suspicious"))

        // The first DESINSTALAR belongs to the SMS package, as the intent checks below show.
        compose.onAllNodes(androidx.compose.ui.test.hasText("DESINSTALAR"))[0].performClick()
        // The button starts a system activity instead of removing the package; Robolectric records
        // the intent so its action and package URI can be checked.
        val uninstall = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        assertEquals("package:$PACKAGE", uninstall.dataString)

        // El desinstalador del sistema quita el paquete; "Resuelta" vuelve a analizar
        pm.deletePackage(PACKAGE)
        compose.onAllNodes(androidx.compose.ui.test.hasText("RESUELTA"))[0].performClick()
        // Polls for up to 10 s, since the rescan finishes asynchronously.
        compose.waitUntil(10_000) { compose.countText("Linterna Gratis") == 0 }
    }

    private companion object {
        const val PACKAGE = "com.linterna.gratis"
        const val ADMIN_PACKAGE = "com.ahorro.bateria"
        const val INSTALLER = "com.google.android.packageinstaller"
    }
}
