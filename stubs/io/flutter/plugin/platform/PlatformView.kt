// Stand-in for the engine's platform view: an Android view that the app embeds.
package io.flutter.plugin.platform

import android.view.View

abstract class PlatformView(val view: View?) {
    abstract fun onFlutterViewAttached(flutterView: View)

    abstract fun dispose()
}
