// Stand-in for the engine's platform plugin over an Activity: mEnabledOverlays holds the system UI
// visibility flags and updateSystemUiOverlays() applies them.
package io.flutter.plugin.platform

import android.app.Activity

class PlatformPlugin(@JvmField val activity: Activity) {
    @JvmField var mEnabledOverlays: Int = 0

    @Suppress("DEPRECATION")
    fun updateSystemUiOverlays() {
        activity.window.decorView.systemUiVisibility = mEnabledOverlays
    }
}
