/*
 * Hosts the lock screen in its own activity. Its navigation graph holds only the lock route, so
 * after unlocking LockScreen finds nothing to pop and finishes this activity instead.
 */
package com.example.carissaexcubitor.presentation.lock

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.carissaexcubitor.presentation.navigation.Screen
import com.example.carissaexcubitor.ui.theme.CarissaExcubitorTheme
import dagger.hilt.android.AndroidEntryPoint

/**
 * Pantalla de bloqueo como actividad propia: se cierra al desbloquear.
 */
@AndroidEntryPoint
class LockActivity : Hilt_LockActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must run first, because it triggers injection and binds the saved-state
        // holder before any view model is requested by the content.
        super.onCreate(savedInstanceState)
        setContent {
            CarissaExcubitorTheme {
                val navController = rememberNavController()
                // Starting at the lock route with no other destinations keeps the back stack at
                // one entry, which is what makes popBackStack fail after unlocking.
                NavHost(navController = navController, startDestination = Screen.Lock.route) {
                    composable(Screen.Lock.route) { LockScreen(navController = navController) }
                }
            }
        }
    }
}
