/*
 * Declares a logger that takes one event as a possibly null Bundle.
 */
package crashlytics

import android.os.Bundle

interface AnalyticsEventLogger {
    fun logEvent(bundle: Bundle?)
}
