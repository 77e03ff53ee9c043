// Stand-in for the sign-in service's identity provider activity, with its static v.
package com.google.firebase.auth.internal

class GenericIdpActivity {
    companion object {
        @JvmField var v: Any? = null
    }
}
