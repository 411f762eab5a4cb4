// STAND-IN (stubs/): usuario de Firebase Auth (ver FirebaseAuth.kt).
package com.google.firebase.auth

class FirebaseUser(val uid: String, val email: String?)
