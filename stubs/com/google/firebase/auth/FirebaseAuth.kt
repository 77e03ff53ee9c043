// Stand-in for the sign-in service's entry point.
package com.google.firebase.auth

/**
 * An empty class built directly, unlike Firebase's FirebaseAuth, which is obtained through
 * getInstance() and has sign-in methods.
 */
class FirebaseAuth
