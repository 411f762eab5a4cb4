package com.example.carissaexcubitor.testing

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.presentation.navigation.NavigationGraph
import com.example.carissaexcubitor.ui.theme.CarissaExcubitorTheme

/**
 * Pone en la actividad el grafo de navegación de la app (NavigationGraph: sus rutas, destinos y
 * ViewModels del componente Hilt de la actividad) con un NavController a mano y navega a [route],
 * como lo haría el enlace de otra pantalla. Sirve para rutas sin enlace desde las pestañas.
 */
fun AndroidComposeTestRule<*, MainActivity>.openAppRoute(route: String): NavHostController {
    // Assigned inside the composition, on the UI thread.
    lateinit var navController: NavHostController
    runOnUiThread {
        activity.setContent {
            CarissaExcubitorTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    navController = rememberNavController()
                    NavigationGraph(navController = navController, homeViewModel = hiltViewModel())
                }
            }
        }
    }
    // Lets the first composition run so navController is assigned and the graph built; navigating
    // earlier would hit an unset lateinit.
    waitForIdle()
    runOnUiThread { navController.navigate(route) }
    // Lets the target destination compose before the caller looks for its nodes.
    waitForIdle()
    return navController
}
