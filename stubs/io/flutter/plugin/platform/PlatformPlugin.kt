// Stand-in for the engine's platform plugin over an Activity: e holds the system UI visibility
// flags and b() applies them.
package io.flutter.plugin.platform

import android.app.Activity

class PlatformPlugin(@JvmField val a: Activity) {
    @JvmField var e: Int = 0

    @Suppress("DEPRECATION")
    fun b() {
        a.window.decorView.systemUiVisibility = e
    }
}
