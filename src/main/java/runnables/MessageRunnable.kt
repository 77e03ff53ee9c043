/*
 * Sends one message on the named channel without waiting for an answer.
 */
package runnables

import messaging.BinaryMessenger
import messaging.JsonMessageCodec

/** Sends the method and the payload, as JSON, on the named channel. */
class MessageRunnable(
    private val messenger: BinaryMessenger,
    private val method: Int,
    private val channel: String?,
    private val payload: String?
) : Runnable {
    override fun run() {
        // Example: method 7 with payload "data" is sent as the JSON object
        // {"method":7,"payload":"data"}.
        messenger.sendBinaryMessageNoReply(
            channel,
            JsonMessageCodec.INSTANCE.encodeMessage(mapOf("method" to method, "payload" to payload))
        )
    }
}
