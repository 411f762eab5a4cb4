// STAND-IN (stubs/): Firebase Auth no se sirve en este registro. Esta versión mínima hace el
// trabajo de inicio de sesión por correo y contraseña ella misma, con las cuentas que guarda en
// memoria del proceso (contraseñas con hash SHA-256 y sal). Sólo tiene los miembros que llama la app.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID

class FirebaseAuth private constructor() {

    private class Account(val uid: String, val email: String, val salt: ByteArray, val passwordHash: ByteArray)

    private val accounts = mutableMapOf<String, Account>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    @Synchronized
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = task {
        val key = checkEmail(email)
        // Firebase reports a short password with its subclass FirebaseAuthWeakPasswordException,
        // but this stub throws a plain FirebaseAuthException.
        if (password.length < 6) throw FirebaseAuthException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]")
        if (key in accounts) throw FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val account = Account(UUID.randomUUID().toString(), key, salt, hash(salt, password))
        accounts[key] = account
        signedIn(account)
    }

    @Synchronized
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = task {
        val account = accounts[checkEmail(email)]
            ?: throw FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
        if (!MessageDigest.isEqual(account.passwordHash, hash(account.salt, password))) {
            throw FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.")
        }
        signedIn(account)
    }

    /** Sin servidor de correo: sólo comprueba que la cuenta exista. */
    fun sendPasswordResetEmail(email: String): Task<Void?> = task {
        if (checkEmail(email) !in accounts) {
            throw FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
        }
        null
    }

    fun signOut() {
        currentUser = null
    }

    private fun signedIn(account: Account): AuthResult {
        val user = FirebaseUser(account.uid, account.email)
        currentUser = user
        return AuthResult(user)
    }

    private fun checkEmail(email: String): String {
        if (!EMAIL.matches(email)) throw FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
        return email.lowercase()
    }

    private fun hash(salt: ByteArray, password: String): ByteArray =
        MessageDigest.getInstance("SHA-256").run {
            update(salt)
            digest(password.toByteArray(Charsets.UTF_8))
        }

    /**
     * Unlike Firebase, whose Tasks finish later after a call to its server, every method here runs
     * on the caller's thread and returns a Task that is already complete, so isSuccessful can be
     * read at once.
     */
    private fun <T> task(block: () -> T): Task<T> = try {
        Tasks.forResult(block())
    } catch (e: FirebaseAuthException) {
        Tasks.forException(e)
    }

    companion object {
        private val EMAIL = Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""")
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
