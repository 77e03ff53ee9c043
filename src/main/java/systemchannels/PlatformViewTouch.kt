/*
 * Carries one touch event for a platform view as raw values, together with a motion event id.
 */
package systemchannels

/**
 * In the tests, each pointer's coords are a list of nine numbers whose last two are x and y.
 */
class PlatformViewTouch(
    val viewId: Int,
    val downTime: Number,
    val eventTime: Number,
    val action: Int,
    val pointerCount: Int,
    val rawPointerPropertiesList: Any,
    val rawPointerCoords: Any,
    val metaState: Int,
    val buttonState: Int,
    val xPrecision: Float,
    val yPrecision: Float,
    val deviceId: Int,
    val edgeFlags: Int,
    val source: Int,
    val flags: Int,
    val motionEventId: Long
)
