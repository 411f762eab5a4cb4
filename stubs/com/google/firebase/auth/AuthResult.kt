// STAND-IN (stubs/): resultado de inicio de sesión de Firebase Auth (ver FirebaseAuth.kt).
package com.google.firebase.auth

class AuthResult(val user: FirebaseUser?)
