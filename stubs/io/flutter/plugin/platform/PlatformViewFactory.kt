// Stand-in for the engine's platform view factory, registered by the app for a view type.
package io.flutter.plugin.platform

import android.content.Context
import messaging.MessageCodec

abstract class PlatformViewFactory(@JvmField val createArgsCodec: MessageCodec) {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}
