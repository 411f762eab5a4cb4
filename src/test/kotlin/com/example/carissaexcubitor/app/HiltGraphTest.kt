package com.example.carissaexcubitor.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.presentation.apps.AppsViewModel
import com.example.carissaexcubitor.presentation.auth.AuthViewModel
import com.example.carissaexcubitor.presentation.device.DeviceViewModel
import com.example.carissaexcubitor.presentation.home.HomeViewModel
import com.example.carissaexcubitor.presentation.initialscan.InitialScanViewModel
import com.example.carissaexcubitor.presentation.junk.JunkViewModel
import com.example.carissaexcubitor.presentation.lock.LockViewModel
import com.example.carissaexcubitor.presentation.metrics.BatteryDetailViewModel
import com.example.carissaexcubitor.presentation.metrics.RamDetailViewModel
import com.example.carissaexcubitor.presentation.metrics.StorageDetailViewModel
import com.example.carissaexcubitor.presentation.network.NetworkViewModel
import com.example.carissaexcubitor.presentation.network.WifiHistoryViewModel
import com.example.carissaexcubitor.presentation.onboarding.OnboardingViewModel
import com.example.carissaexcubitor.presentation.permissions.PermissionsViewModel
import com.example.carissaexcubitor.presentation.security.SecurityViewModel
import com.example.carissaexcubitor.presentation.security.viewmodel.FilesScannerViewModel
import com.example.carissaexcubitor.presentation.settings.SettingsViewModel
import com.example.carissaexcubitor.presentation.storage.CategoryDetailViewModel
import com.example.carissaexcubitor.presentation.storage.DangerousDownloadsViewModel
import com.example.carissaexcubitor.presentation.storage.StorageViewModel
import com.example.carissaexcubitor.security.firewall.presentation.BlocklistManagerViewModel
import com.example.carissaexcubitor.security.firewall.presentation.FirewallLogsViewModel
import com.example.carissaexcubitor.security.firewall.presentation.FirewallSettingsViewModel
import com.example.carissaexcubitor.security.firewall.presentation.FirewallViewModel
import com.example.carissaexcubitor.testing.DeviceRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HiltGraphTest {

    @get:Rule(order = 0) val device = DeviceRule(signedIn = true)
    // Con la regla de Compose el reloj de los fotogramas es el de la prueba: las animaciones infinitas de Home no bloquean el lanzamiento.
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun theAppsComponentBuildsEveryViewModelOfItsMap() {
        val viewModels = listOf(
            AppsViewModel::class, AuthViewModel::class, BatteryDetailViewModel::class, BlocklistManagerViewModel::class,
            CategoryDetailViewModel::class, DangerousDownloadsViewModel::class, DeviceViewModel::class,
            FilesScannerViewModel::class, FirewallLogsViewModel::class, FirewallSettingsViewModel::class,
            FirewallViewModel::class, HomeViewModel::class, InitialScanViewModel::class, JunkViewModel::class,
            LockViewModel::class, NetworkViewModel::class, OnboardingViewModel::class, PermissionsViewModel::class,
            RamDetailViewModel::class, SecurityViewModel::class, SettingsViewModel::class,
            StorageDetailViewModel::class, StorageViewModel::class, WifiHistoryViewModel::class
        )
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val provider = ViewModelProvider(activity)
                viewModels.forEach { assertTrue(it.isInstance(provider[it.java as Class<out ViewModel>])) }
            }
        }
    }
}
