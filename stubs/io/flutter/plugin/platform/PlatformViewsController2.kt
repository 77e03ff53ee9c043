// Stand-in for the engine's platform views controller: the registry of factories by view type,
// the context, the Flutter view, the platform views and their mutator view parents by view id,
// and the motion events stored by their id.
package io.flutter.plugin.platform

import android.content.Context
import android.view.MotionEvent
import android.view.View
import embedding.MotionEventId
import mutators.MutatorView

class PlatformViewsController2(@JvmField val context: Context) {
    class Registry {
        @JvmField val viewFactories = HashMap<String, PlatformViewFactory>()
    }

    class MotionEventTracker {
        @JvmField val events = HashMap<MotionEventId, MotionEvent>()

        /**
         * Removes only this event; Flutter's tracker also discards the events stored before it.
         */
        fun pop(id: MotionEventId): MotionEvent? = events.remove(id)
    }

    @JvmField val registry = Registry()
    @JvmField var flutterView: View? = null
    @JvmField val platformViews = HashMap<Int, PlatformView>()
    @JvmField val platformViewParent = HashMap<Int, MutatorView>()
    @JvmField val motionEventTracker = MotionEventTracker()
}
