/*
 * Wraps a long as a value type, so equal ids compare and hash as equal, which lets them serve as
 * map keys.
 */
package embedding

data class MotionEventId(val id: Long)
