/*
 * Drives PlatformCallbacks wrapped around a PlatformPlugin, a PlatformViewsController2, a
 * FlutterJNI and a Localizer on a Robolectric activity at xhdpi, and checks what reaches the
 * Android views and the log. SoundRecorder captures sound effects at the window. Embedded records
 * attachment and always fails on dispose. register installs a factory under the type probe.
 * Failures and unknown ids are expected to be logged under PlatformViewsController2 rather than
 * thrown, except where a test asserts an exception.
 */
package app.platform

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.net.Uri
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewRootImpl
import android.widget.FrameLayout
import android.widget.LinearLayout
import embedding.MotionEventId
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.PlatformPlugin
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import io.flutter.plugin.platform.PlatformViewsController2
import localization.Localizer
import messaging.JsonMessageCodec
import mutators.MutatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.Shadows.shadowOf
import systemchannels.PlatformViewCreationRequest
import systemchannels.PlatformViewTouch
import systemchannels.SystemUiOverlay

/** Records the sound effects that reach the window, which Robolectric otherwise drops. */
@Implements(ViewRootImpl::class, isInAndroidSdk = false)
class SoundRecorder : ShadowViewRootImpl() {
    @Implementation
    override fun playSoundEffect(effectId: Int) {
        played.add(effectId)
    }

    companion object {
        /**
         * played is static and shared across tests, so each test that reads it must clear it
         * first.
         */
        val played = ArrayList<Int>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SoundRecorder::class], qualifiers = "xhdpi")
class PlatformTest {
    /**
     * The activity is taken through setup, so its window and decor view exist before any test
     * runs.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val decorView = activity.window.decorView
    private val plugin = PlatformCallbacks(PlatformPlugin(activity), 0)
    private val controller = PlatformViewsController2(activity)
    private val views = PlatformCallbacks(controller, 0)
    /**
     * Records factory calls and attachments in order, for the creation test.
     */
    private val log = ArrayList<String>()

    /**
     * Passes the given view, which may be null, to PlatformView; dispose always throws, to
     * exercise error handling.
     */
    private inner class Embedded(view: View?) : PlatformView(view) {
        override fun onFlutterViewAttached(flutterView: View) {
            log.add("attached")
        }

        override fun dispose() {
            throw IllegalStateException("dispose failed")
        }
    }

    private fun register(view: View?) {
        // Each call replaces the probe factory; the factory logs viewId:args and returns an
        // Embedded around the given view.
        controller.registry.viewFactories["probe"] = object : PlatformViewFactory(JsonMessageCodec.INSTANCE) {
            override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
                log.add("$viewId:$args")
                return Embedded(view)
            }
        }
    }

    /**
     * Only messages under the controller's tag are read, so other logging does not disturb the
     * expected lists.
     */
    private fun logs() = ShadowLog.getLogsForTag("PlatformViewsController2").map { it.msg }

    @Test
    fun soundClickOnlyForOne() {
        SoundRecorder.played.clear()
        plugin.playSoundClick(0)
        plugin.playSoundClick(1)
        // Of the two calls, exactly one plays a single CLICK at the window.
        assertEquals(listOf(SoundEffectConstants.CLICK), SoundRecorder.played)
    }

    @Test
    fun hapticFeedbackByKind() {
        plugin.performHapticFeedback(3)
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(decorView).lastHapticFeedbackPerformed())
        plugin.performHapticFeedback(6)
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(decorView).lastHapticFeedbackPerformed())
        // Kinds 3 and 6 both give KEYBOARD_TAP on the decor view; kind 0 is expected to throw
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { plugin.performHapticFeedback(0) }
    }

    /**
     * systemUiVisibility is deprecated on newer Android versions, hence the suppression.
     */
    @Suppress("DEPRECATION")
    @Test
    fun systemUiModeAndOverlaysReachDecorView() {
        plugin.setSystemUiMode(2)
        assertEquals(3846, decorView.systemUiVisibility)
        // Mode 9 is expected to give the same value as mode 2.
        plugin.setSystemUiMode(9)
        assertEquals(3846, decorView.systemUiVisibility)
        // Keeping only the top overlays clears the fullscreen flag from the base value 1798, and
        // keeping only the bottom ones clears the two navigation-hiding flags; an empty list gives
        // 5894.
        plugin.setSystemUiFlags(arrayListOf(SystemUiOverlay.TOP_OVERLAYS))
        assertEquals(1798 and View.SYSTEM_UI_FLAG_FULLSCREEN.inv(), decorView.systemUiVisibility)
        plugin.setSystemUiFlags(arrayListOf(SystemUiOverlay.BOTTOM_OVERLAYS))
        assertEquals(1798 and (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION).inv(), decorView.systemUiVisibility)
        plugin.setSystemUiFlags(arrayListOf<Any>())
        assertEquals(5894, decorView.systemUiVisibility)
    }

    @Test
    fun clipboardTextOfFirstItem() {
        val clipboard = activity.getSystemService(ClipboardManager::class.java)!!
        // No clip gives null. A plain-text clip gives its text for argument 1 but null for 2. A
        // clip item holding only an intent, or only a URI, gives null.
        assertNull(plugin.getClipboardText(0))
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "copied"))
        assertEquals("copied", plugin.getClipboardText(1))
        assertNull(plugin.getClipboardText(2))
        clipboard.setPrimaryClip(ClipData("label", arrayOf("text/plain"), ClipData.Item(Intent())))
        assertNull(plugin.getClipboardText(0))
        clipboard.setPrimaryClip(ClipData.newRawUri("label", Uri.parse("https://example.invalid/a")))
        assertNull(plugin.getClipboardText(0))
    }

    @Test
    fun emojiAndVariantSelector() {
        val jni = PlatformCallbacks(FlutterJNI(), 0)
        // Both checks take code points; an emoji is not a variant selector.
        assertTrue(jni.isEmoji(0x1F600))
        assertFalse(jni.isEmoji('a'.code))
        assertTrue(jni.isVariantSelector(0xFE0F))
        assertFalse(jni.isVariantSelector(0x1F600))
    }

    @Test
    fun createPlatformViewWithDecodedParams() {
        val view = View(activity)
        register(view)
        // With a flutter view set, each creation is expected to call onFlutterViewAttached.
        controller.flutterView = View(activity)
        // The params "hello" are encoded with the same codec the factory decodes with, so create
        // sees the string; null params give null args.
        views.createPlatformView(PlatformViewCreationRequest(4, "probe", View.LAYOUT_DIRECTION_RTL, JsonMessageCodec.INSTANCE.encodeMessage("hello")))
        views.createPlatformView(PlatformViewCreationRequest(5, "probe", View.LAYOUT_DIRECTION_LTR, null))
        assertEquals(listOf("4:hello", "attached", "5:null", "attached"), log)
        assertSame(view, controller.platformViews[4]!!.view)
        // Both creations return the same view, so the second request's LTR direction overrides the
        // first's RTL.
        assertEquals(View.LAYOUT_DIRECTION_LTR, view.rawLayoutDirection)
    }

    @Test
    fun createPlatformViewFailures() {
        // First with no probe factory, then with a factory whose view is null: both throw
        // IllegalStateException and leave no view registered.
        assertThrows(IllegalStateException::class.java) { views.createPlatformView(PlatformViewCreationRequest(1, "probe", 0, null)) }
        register(null)
        assertThrows(IllegalStateException::class.java) { views.createPlatformView(PlatformViewCreationRequest(1, "probe", 0, null)) }
        assertTrue(controller.platformViews.isEmpty())
    }

    /**
     * Builds a finger-down touch for one pointer; the last two coords are x and 15.0 for y.
     */
    private fun touch(motionEventId: Long, x: Double, viewId: Int = 1) = PlatformViewTouch(
        viewId, 10, 20, MotionEvent.ACTION_DOWN, 1, listOf(listOf(0, MotionEvent.TOOL_TYPE_FINGER)),
        listOf(listOf(0.0, 1.0, 0.5, 2.0, 2.0, 3.0, 3.0, x, 15.0)), 0, 0, 1f, 1f, 0, 0, 0, 0, motionEventId
    )

    @Test
    fun touchEventReachesViewScaledByDensity() {
        val received = ArrayList<MotionEvent>()
        val view = View(activity)
        // Each event is copied, because the dispatched MotionEvent may be recycled after the
        // listener returns.
        view.setOnTouchListener { _, event -> received.add(MotionEvent.obtain(event)) }
        controller.platformViews[1] = Embedded(view)
        val stored = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5f, 5f, 0)
        // Id 9 is preloaded in the tracker with an ACTION_MOVE event, so the second touch reuses
        // it; id 1 is not tracked, so a new event is built.
        controller.motionEventTracker.events[MotionEventId(9)] = stored

        views.sendTouchEvent(touch(1, 10.5))
        views.sendTouchEvent(touch(9, 2.0))
        // View 2 is unknown, so this touch only logs.
        views.sendTouchEvent(touch(1, 0.0, viewId = 2))

        // At xhdpi the density is 2: x 10.5 gives 21, y 15 gives 30 and the 3.0 touch major gives
        // 6, while size stays at 0.5.
        assertEquals(21f, received[0].x)
        assertEquals(30f, received[0].y)
        assertEquals(6f, received[0].getTouchMajor(0))
        assertEquals(0.5f, received[0].getSize(0))
        // The tracked event keeps its ACTION_MOVE but takes the new coords, so x 2.0 gives 4, and
        // it is removed from the tracker.
        assertEquals(MotionEvent.ACTION_MOVE, received[1].action)
        assertEquals(4f, received[1].x)
        assertEquals(30f, received[1].y)
        assertTrue(controller.motionEventTracker.events.isEmpty())
        assertEquals(listOf("Sending touch to an unknown view with id: 2"), logs())
    }

    @Test
    fun focusAndDirectionOfKnownViews() {
        val layout = LinearLayout(activity)
        val view = View(activity)
        // The other focusable child gives focus somewhere to go, so clearing focus leaves the view
        // unfocused.
        for (child in listOf(View(activity), view)) {
            child.isFocusableInTouchMode = true
            layout.addView(child)
        }
        activity.setContentView(layout)
        view.requestFocus()
        assertTrue(view.isFocused)
        controller.platformViews[1] = Embedded(view)
        views.setDirection(1, View.LAYOUT_DIRECTION_RTL)
        views.clearFocus(1)
        assertEquals(View.LAYOUT_DIRECTION_RTL, view.rawLayoutDirection)
        assertFalse(view.isFocused)
        // Unknown id 2 and a null view under id 3 are expected to log and not throw.
        views.setDirection(2, View.LAYOUT_DIRECTION_RTL)
        views.clearFocus(2)
        controller.platformViews[3] = Embedded(null)
        views.clearFocus(3)
        assertEquals(
            listOf(
                "Setting direction to an unknown view with id: 2",
                "Clearing focus on an unknown view with id: 2",
                "Clearing focus on a null view with id: 3"
            ),
            logs()
        )
    }

    @Test
    fun disposeViewDetachesAndReleases() {
        val view = View(activity)
        // The view and the mutator each start inside a parent, and the mutator holds a focus
        // listener, so both detaching and release can be checked.
        FrameLayout(activity).addView(view)
        val mutator = MutatorView(activity)
        mutator.setOnFocusChangeListener { _, _ -> }
        FrameLayout(activity).addView(mutator)
        controller.platformViews[1] = Embedded(view)
        controller.platformViewParent[1] = mutator

        // Embedded's dispose throws, yet the view is still expected to be detached, the mutator
        // detached and released, and both maps emptied, with the exception logged.
        views.disposeView(1)
        // An unknown id only logs.
        views.disposeView(2)

        assertNull(view.parent)
        assertNull(mutator.parent)
        assertNull(mutator.onFocusChangeListener)
        assertTrue(controller.platformViews.isEmpty() && controller.platformViewParent.isEmpty())
        assertEquals(listOf("Disposing platform view threw an exception", "Disposing unknown platform view with id: 2"), logs())
    }

    @Test
    fun localizedStringByName() {
        val strings = PlatformCallbacks(Localizer(activity), 0)
        // A null locale gives the default string, "fr_CA" gives the French one, and an unknown
        // name gives null.
        assertEquals("Platform", strings.getLocalizedString("app_name", null))
        assertEquals("Plateforme", strings.getLocalizedString("app_name", "fr_CA"))
        assertNull(strings.getLocalizedString("missing_name", "fr"))
    }

    @Test
    fun displayListenersAndDialPad() {
        // A fresh DisplayManager is expected to hold no listeners; digits, # and * count as
        // dial-pad characters and + does not.
        assertTrue(PlatformCallbacks.extractDisplayListeners(activity.getSystemService(DisplayManager::class.java)!!).isEmpty())
        assertTrue("0123456789#*".all { PlatformCallbacks.isDialPadChar(it.code) })
        assertFalse(PlatformCallbacks.isDialPadChar('+'.code))
    }
}
