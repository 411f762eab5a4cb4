// STAND-IN (stubs/): error de Firebase Auth con su código (ver FirebaseAuth.kt).
package com.google.firebase.auth

/**
 * Extends Exception here; Firebase's class extends FirebaseException.
 */
class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)
