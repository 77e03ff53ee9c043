// Stand-in for the host app's compiled logging helper.
package com.applovin.impl

import android.util.Log

object r8_2 {
    fun t(message: String, viewId: Int, tag: String) {
        Log.e(tag, message + viewId)
    }
}
