/*
 * Logs errors as the message followed directly by the view id; for example, "unknown: " and 3 give
 * "unknown: 3".
 */
package embedding

import android.util.Log

object ViewLog {
    /** Logs the message with the view's id as an error under the tag. */
    fun error(message: String, viewId: Int, tag: String) {
        Log.e(tag, message + viewId)
    }
}
