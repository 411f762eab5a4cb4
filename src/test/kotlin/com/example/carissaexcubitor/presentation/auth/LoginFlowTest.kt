/*
 * Drives the sign-in screen of MainActivity with Firebase Auth under Robolectric. One test submits
 * empty fields, sees them rejected, then creates an account and lands on home. The other creates a
 * user directly, fails once with a wrong password and requests a reset. It then signs in with
 * remember-me on and relaunches the activity to check that the session carries over. Finally, a
 * sign-in without remember-me must turn the stored flag off.
 */
package com.example.carissaexcubitor.presentation.auth

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.example.carissaexcubitor.MainActivity
import com.example.carissaexcubitor.testing.DeviceRule
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {

    /**
     * Onboarding and the initial scan are marked done but nobody is signed in, so the activity
     * opens on the sign-in form.
     */
    @get:Rule(order = 0) val device = DeviceRule(onboarded = true, initialScanDone = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Finds the fields by their visible labels; input is appended, so a field must be empty or
     * cleared first.
     */
    private fun fill(email: String, password: String) {
        compose.onNodeWithText("Correo electrónico").performTextInput(email)
        compose.onNodeWithText("Contraseña").performTextInput(password)
    }

    @Test
    fun createAccountOpensTheApp() {
        // Submitting with empty fields shows the validation message instead of signing in.
        compose.onNodeWithText("Entrar").performScrollTo().performClick()
        compose.onNodeWithText("Ingresa tu correo y contraseña").assertExists()

        compose.onNodeWithText("Crear una cuenta nueva").performScrollTo().performClick()
        fill("nueva@example.com", "clave-segura")
        // Two nodes carry this text once the form switches to account creation; index 1 is the one
        // tapped to submit.
        compose.onAllNodesWithText("Crear cuenta")[1].performScrollTo().performClick()
        compose.onNodeWithText("ESCANEAR AHORA").assertExists()
    }

    @Test
    fun wrongPasswordResetAndRememberedSession() {
        // The user is created directly through FirebaseAuth and then signed out, so the form
        // starts signed out with a known account.
        FirebaseAuth.getInstance().apply {
            createUserWithEmailAndPassword("ana@example.com", "correcta1")
            signOut()
        }
        fill("ana@example.com", "incorrecta")
        compose.onNodeWithText("Entrar").performScrollTo().performClick()
        compose.onNodeWithText("Contraseña incorrecta").assertExists()

        compose.onNodeWithText("¿Olvidaste tu contraseña?").performScrollTo().performClick()
        compose.onNodeWithText("Te enviamos un correo para restablecer la contraseña").assertExists()

        compose.onNodeWithText("Contraseña").performTextClearance()
        compose.onNodeWithText("Contraseña").performTextInput("correcta1")
        // onNode fails unless exactly one toggleable node exists, which here is the remember-me
        // control.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onNodeWithText("Entrar").performScrollTo().performClick()
        compose.onNodeWithText("ESCANEAR AHORA").assertExists()

        // Recordar sesión no guarda la contraseña; la app vuelve a abrirse y entra con la sesión de Firebase
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("secure_prefs", Context.MODE_PRIVATE)
        // Checked right after a remembered sign-in, when a stored password would already be
        // present.
        assertFalse(prefs.contains("user_password"))
        // A second MainActivity is launched; idling the main looper lets its start-up work settle
        // before the view model is read.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            shadowOf(Looper.getMainLooper()).idle()
            scenario.onActivity {
                // ViewModelProvider on the new activity returns that activity's AuthViewModel.
                val auth = ViewModelProvider(it)[AuthViewModel::class.java]
                assertTrue(auth.uiState.value.isLoggedIn)
                // Otro inicio, ahora sin recordar: el auto-login queda desactivado
                auth.signOut()
                // Signing in again with rememberMe false is expected to clear the stored
                // remember_me flag.
                auth.signIn("ana@example.com", "correcta1", rememberMe = false)
            }
            // Runs the queued main-thread work so the sign-in finishes before the preference is
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(prefs.getBoolean("remember_me", false))
        }
    }
}
