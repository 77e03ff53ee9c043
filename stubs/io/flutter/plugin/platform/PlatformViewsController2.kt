// Stand-in for the engine's platform views controller: a holds the registry of factories by view
// type, c the context, d the Flutter view, i the platform views and j the mutator views by view
// id, and k the motion events stored by their id.
package io.flutter.plugin.platform

import android.content.Context
import android.view.MotionEvent
import android.view.View
import embedding.MotionEventId
import mutators.MutatorView

class PlatformViewsController2(@JvmField val c: Context) {
    class Registry {
        @JvmField val a = HashMap<String, PlatformViewFactory>()
    }

    class MotionEventTracker {
        @JvmField val events = HashMap<MotionEventId, MotionEvent>()

        fun pop(id: MotionEventId): MotionEvent? = events.remove(id)
    }

    @JvmField val a = Registry()
    @JvmField var d: View? = null
    @JvmField val i = HashMap<Int, PlatformView>()
    @JvmField val j = HashMap<Int, MutatorView>()
    @JvmField val k = MotionEventTracker()
}
