package com.example.carissaexcubitor.data.firebase

import com.example.carissaexcubitor.data.preferences.EncryptedPreferencesManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.tasks.await
import timber.log.Timber

/**
 * Servicio centralizado de autenticación
 * Usa EncryptedPreferencesManager para almacenamiento seguro
 */
@Singleton
class FirebaseAuthService @Inject constructor(
    private val firebaseAuth: FirebaseAuth,
    private val encryptedPrefs: EncryptedPreferencesManager
) {
    
    // ==================== GESTIÓN DE USUARIO ACTUAL ====================
    
    fun getCurrentUser(): FirebaseUser? = firebaseAuth.currentUser
    
    fun isLoggedIn(): Boolean = getCurrentUser() != null
    
    suspend fun <T> executeAuthenticated(
        errorMessage: String = "Usuario no autenticado",
        block: suspend (userId: String) -> Result<T>
    ): Result<T> {
        // The uid is read once, so the block always gets the id that was checked even if the user
        // signs out meanwhile.
        val userId = getCurrentUser()?.uid
        return if (userId != null) {
            try {
                block(userId)
            } catch (e: Exception) {
                // Any exception thrown by the block becomes a failed Result instead of reaching
                // the caller.
                Timber.e(e, "Error en operación autenticada: $errorMessage")
                Result.failure(e)
            }
        } else {
            Timber.w(errorMessage)
            Result.failure(Exception(errorMessage))
        }
    }
    
    // ==================== AUTENTICACIÓN CON EMAIL ====================
    
    /**
     * Inicia sesión CON opción de recordar sesión
     * @param rememberMe Si es true, guarda el email en EncryptedPreferences y activa el auto-login con la
     * sesión que conserva Firebase (la contraseña no se guarda); si es false, lo desactiva
     */
    suspend fun signInWithEmail(
        email: String, 
        password: String,
        rememberMe: Boolean = false
    ): Result<FirebaseUser> {
        return try {
            val authResult = firebaseAuth.signInWithEmailAndPassword(email, password).await()
            val user = authResult.user
            
            if (user != null) {
                if (rememberMe) {
                    // Guardar el email y activar recordar sesión
                    encryptedPrefs.saveUserEmail(email)
                    encryptedPrefs.setRememberMe(true)
                    Timber.d("Credenciales guardadas (recordar sesión)")
                } else {
                    // Guardar solo el email para sugerir en el login y desactivar el auto-login
                    // (también borra lo que guardó un inicio anterior con recordar sesión)
                    encryptedPrefs.clearCredentials()
                    encryptedPrefs.saveUserEmail(email)
                }
                // Preferences are written only after Firebase returns a user, so a failed sign-in
                // never changes what is stored.
                Result.success(user)
            } else {
                // A completed task with no user is still reported as a failure rather than a
                // success with null.
                Result.failure(Exception("Error al iniciar sesión"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun createAccount(email: String, password: String): Result<FirebaseUser> {
        return try {
            val authResult = firebaseAuth.createUserWithEmailAndPassword(email, password).await()
            val user = authResult.user
            // Only the email is stored after sign-up; remember-me is not turned on, so auto-login
            // stays as it was.
            if (user != null) {
                // Guardar email para futuros logins
                encryptedPrefs.saveUserEmail(email)
                Result.success(user)
            } else {
                Result.failure(Exception("Error al crear cuenta"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Intenta auto-login con la sesión que Firebase conserva
     * @return Result.success si hay sesión y recordar sesión está activo, Result.failure si no
     */
    suspend fun tryAutoLogin(): Result<FirebaseUser> {
        return try {
            // Verificar si está activado recordar sesión
            if (!encryptedPrefs.isRememberMeEnabled()) {
                return Result.failure(Exception("Auto-login deshabilitado"))
            }
            
            val user = getCurrentUser()
                ?: return Result.failure(Exception("Sesión no guardada"))
            
            // Login automático con la sesión de Firebase (su token), sin volver a enviar la contraseña
            Timber.d("Auto-login para: ${user.email}")
            Result.success(user)
        } catch (e: Exception) {
            Timber.e(e, "Error en auto-login")
            Result.failure(e)
        }
    }
    
    /**
     * Obtiene el email guardado (para rellenar el formulario)
     */
    fun getSavedEmail(): String? = encryptedPrefs.getUserEmail()
    
    /**
     * Cierra sesión; elimina las credenciales guardadas si no está activado recordar sesión
     */
    fun signOut() {
        // Si NO está marcado "recordar", limpiar credenciales
        if (!encryptedPrefs.isRememberMeEnabled()) {
            // With remember-me on, the saved email survives sign-out to fill in the form later.
            encryptedPrefs.clearCredentials()
            Timber.d("Credenciales eliminadas al cerrar sesión")
        }
        // The preference check runs before the Firebase sign-out; the order of the two does not
        // depend on the current user.
        firebaseAuth.signOut()
    }
    
    suspend fun sendPasswordResetEmail(email: String): Result<Unit> {
        return try {
            // Errors from Firebase come back as a failed Result rather than being thrown.
            firebaseAuth.sendPasswordResetEmail(email).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
