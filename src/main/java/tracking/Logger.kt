/*
 * Writes messages to the Android log under a fixed tag: log and logFormat at debug level, the
 * other two at error level.
 */
package tracking

import android.util.Log

class Logger(private val tag: String) {
    fun log(message: String) {
        Log.d(tag, message)
    }

    fun logFormat(format: String, vararg args: Any?) {
        // String.format uses the default locale.
        Log.d(tag, String.format(format, *args))
    }

    fun logError(message: String) {
        Log.e(tag, message)
    }

    fun logException(message: String, e: Throwable) {
        Log.e(tag, message, e)
    }
}
