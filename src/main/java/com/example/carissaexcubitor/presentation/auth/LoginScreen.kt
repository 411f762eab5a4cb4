/*
 * Renders the access form bound to AuthViewModel. The typed email, password, remember-me flag and
 * sign-in/sign-up mode are local Compose state, while loading, messages and login status come from
 * the view model's flow. The main button calls signIn or createAccount depending on the mode, and
 * a secondary link sends a password reset for the typed email. The screen leaves only through
 * onLoginSuccess, once the observed state reports a logged-in user.
 */
package com.example.carissaexcubitor.presentation.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.ui.theme.successColor

/**
 * 🔐 Acceso con correo y contraseña; también crea la cuenta y restablece la contraseña.
 */
@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    viewModel: AuthViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // remember captures savedEmail only on the first composition. Later changes to savedEmail in
    // the state do not overwrite what the user has typed.
    var email by remember { mutableStateOf(uiState.savedEmail) }
    var password by remember { mutableStateOf("") }
    var rememberMe by remember { mutableStateOf(false) }
    var isCreatingAccount by remember { mutableStateOf(false) }

    // Keyed on isLoggedIn, so it runs on the first composition and again on each change. A session
    // that is already active when the screen opens triggers onLoginSuccess immediately.
    LaunchedEffect(uiState.isLoggedIn) {
        if (uiState.isLoggedIn) onLoginSuccess()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
    ) {
        Icon(Icons.Default.Security, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(64.dp))
        Text("CARISSA EXCUBITOR", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
        Text(
            if (isCreatingAccount) "Crear cuenta" else "Iniciar sesión",
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onBackground
        )

        // Each keystroke clears the error and success messages, so feedback from the previous
        // attempt disappears as soon as the user edits either field.
        OutlinedTextField(
            value = email,
            onValueChange = { email = it; viewModel.clearMessages() },
            label = { Text("Correo electrónico") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = password,
            onValueChange = { password = it; viewModel.clearMessages() },
            label = { Text("Contraseña") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth()
        )

        // Remember-me is offered only in sign-in mode because createAccount takes no such flag.
        if (!isCreatingAccount) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = rememberMe, onCheckedChange = { rememberMe = it })
                Text("Recordar sesión", color = MaterialTheme.colorScheme.onBackground)
            }
        }

        uiState.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        uiState.successMessage?.let { Text(it, color = successColor()) }

        // While isLoading, a spinner replaces the button, so no second submission can start from
        // this screen until the current call finishes.
        if (uiState.isLoading) {
            CircularProgressIndicator()
        } else {
            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    if (isCreatingAccount) viewModel.createAccount(email, password)
                    else viewModel.signIn(email, password, rememberMe)
                }
            ) { Text(if (isCreatingAccount) "Crear cuenta" else "Entrar") }
        }

        // Switching modes also clears messages, so an error from one mode is not shown in the
        // other. The typed email and password are kept.
        TextButton(onClick = { isCreatingAccount = !isCreatingAccount; viewModel.clearMessages() }) {
            Text(if (isCreatingAccount) "Ya tengo cuenta" else "Crear una cuenta nueva")
        }
        // The reset link sends the email field as typed. The view model rejects it if it is blank.
        if (!isCreatingAccount) {
            TextButton(onClick = { viewModel.sendPasswordReset(email) }) { Text("¿Olvidaste tu contraseña?") }
        }
    }
}
