/*
 * A single-method listener that is handed a possibly null ResponseContext, with a shared logger.
 */
package tracking

fun interface RemoteConfigListener {
    fun onConfigReceived(context: ResponseContext?)

    companion object {
        val logger = Logger("RemoteConfigListener")
    }
}
