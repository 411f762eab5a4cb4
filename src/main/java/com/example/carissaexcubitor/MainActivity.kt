/*
 * Hosts the Compose navigation and forwards a destination requested by the launching intent.
 * onCreate copies the navigate_to extra into observable state, and onNewIntent does the same.
 * MainNavigation receives the value as initialDestination. Its onDestinationHandled callback
 * resets the state to null.
 */
package com.example.carissaexcubitor

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.example.carissaexcubitor.data.monitoring.UsageStatsService
import com.example.carissaexcubitor.presentation.navigation.MainNavigation
import com.example.carissaexcubitor.ui.theme.CarissaExcubitorTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var usageStatsService: UsageStatsService

    // Destino pedido por una notificación (extra "navigate_to"), hasta que la navegación lo atiende
    private val pendingDestination = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pendingDestination.value = intent.getStringExtra(EXTRA_NAVIGATE_TO)
        setContent {
            CarissaExcubitorTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    MainNavigation(
                        initialDestination = pendingDestination.value,
                        onDestinationHandled = { pendingDestination.value = null }
                    )
                }
            }
        }
    }

    /**
     * This runs when an intent reaches an existing instance of the activity. setIntent keeps
     * getIntent current for later reads.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        pendingDestination.value = intent.getStringExtra(EXTRA_NAVIGATE_TO)
    }

    companion object {
        /**
         * The key must match the one NotificationHelper puts on alert intents, where it is written
         * as the literal "navigate_to".
         */
        const val EXTRA_NAVIGATE_TO = "navigate_to"
    }
}
