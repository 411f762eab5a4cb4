/*
 * Checks that EncryptedPreferencesManager keeps the email and password unreadable in its backing
 * SharedPreferences file but can still read them back from a new instance. One manager writes the
 * email, the password and the remember flag. The test then reads the raw file directly, builds a
 * second manager over the same context to read the values back, and ends by clearing.
 */
package com.example.carissaexcubitor.data

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.data.crypto.CryptoManager
import com.example.carissaexcubitor.data.preferences.EncryptedPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CredentialsEncryptionTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun credentialsAreStoredEncryptedAndReadBackAfterRestart() {
        EncryptedPreferencesManager(context, CryptoManager()).apply {
            saveUserEmail("ana@example.com")
            saveUserPassword("s3creta!")
            setRememberMe(true)
        }

        // Joins every raw stored value into one string, so the plain email or password in any
        // entry, under any key, fails the test.
        val stored = context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE).all.values.joinToString()
        assertFalse(stored.contains("ana@example.com"))
        assertFalse(stored.contains("s3creta!"))

        // A fresh manager with a new CryptoManager models an app restart, so the values must come
        // back from what was persisted and not from the first instance.
        val afterRestart = EncryptedPreferencesManager(context, CryptoManager())
        assertEquals("ana@example.com", afterRestart.getUserEmail())
        assertEquals("s3creta!", afterRestart.getUserPassword())

        // Clearing is expected to drop the stored password and also reset the remember-me flag.
        afterRestart.clearCredentials()
        assertNull(afterRestart.getUserPassword())
        assertFalse(afterRestart.isRememberMeEnabled())
    }
}
