package com.example.carissaexcubitor.security.firewall

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.security.firewall.data.LocalBlocklistDataSource
import com.example.carissaexcubitor.security.firewall.presentation.BlocklistManagerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlocklistRulesTest {

    private lateinit var dataSource: LocalBlocklistDataSource
    private lateinit var viewModel: BlocklistManagerViewModel
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @Before
    fun setUp() {
        dataSource = LocalBlocklistDataSource(ApplicationProvider.getApplicationContext())
        viewModel = BlocklistManagerViewModel(dataSource)
        scope.launch { viewModel.uiState.collect {} }
    }

    @After
    fun tearDown() = scope.cancel()

    private fun add(text: String) {
        viewModel.updateInputText(text)
        viewModel.addDomain()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun addDomainNormalisesAndBlocksSubdomainsButNotLookalikes() {
        add("  Ads.Example.COM ")

        assertEquals(listOf("ads.example.com"), viewModel.uiState.value.blockedDomains)
        assertEquals("Dominio bloqueado: ads.example.com", viewModel.uiState.value.successMessage)
        assertTrue(dataSource.isBlocked("x.ads.example.com"))
        assertFalse(dataSource.isBlocked("badads.example.com"))
    }

    @Test
    fun invalidDuplicateAndWhitelistedDomainsAreRefused() {
        add("no es dominio")
        assertEquals("Formato inválido. Ejemplo válido: ejemplo.com", viewModel.uiState.value.errorMessage)

        add("tracker.net")
        add("tracker.net")
        assertEquals("No se pudo bloquear: Ya existe o está protegido (VoIP)", viewModel.uiState.value.errorMessage)

        add("web.whatsapp.com")
        assertEquals("No se pudo bloquear: Ya existe o está protegido (VoIP)", viewModel.uiState.value.errorMessage)
        assertEquals(listOf("tracker.net"), viewModel.uiState.value.blockedDomains)
    }
}
