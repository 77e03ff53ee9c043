/*
 * Turns a decoded channel answer into a Result for the callback it was built with.
 */
package billing

import channels.BasicChannel

/**
 * A list of more than one item is an error (code, message, details) and any other list a success;
 * no list means the channel could not be reached.
 */
class ReplyHandler(
    private val callback: (Result<Unit>) -> Unit,
    private val channelName: String,
    val kind: Int
) : BasicChannel.Reply {
    override fun reply(reply: Any?) {
        callback(
            if (reply !is List<*>) {
                Result.failure(BillingError("channel-error", "Unable to reach channel $channelName.", ""))
            } else if (reply.size > 1) {
                // Example: ["busy", "Try later", null] gives code busy, message Try later and null
                // details; a first or second item that is not a string throws ClassCastException.
                Result.failure(BillingError(reply[0] as String?, reply[1] as String?, reply.getOrNull(2)))
            } else {
                Result.success(Unit)
            }
        )
    }
}
