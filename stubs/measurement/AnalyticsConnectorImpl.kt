// Stand-in for the analytics service: keeps each logged event, in order, for its caller to read.
package measurement

import android.os.Bundle

class AnalyticsConnectorImpl {
    val events = ArrayList<Triple<String, String, Bundle?>>()

    fun logEvent(origin: String, name: String, params: Bundle?) {
        events.add(Triple(origin, name, params))
    }
}
