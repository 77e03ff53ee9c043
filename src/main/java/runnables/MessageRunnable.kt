package runnables

import messaging.BinaryMessenger
import messaging.JsonMessageCodec

/** Sends the method and the payload, as JSON, on the channel named executor. */
class MessageRunnable(
    private val messenger: BinaryMessenger,
    private val method: Int,
    private val executor: String?,
    private val payload: String?
) : Runnable {
    override fun run() {
        messenger.sendBinaryMessageNoReply(
            executor,
            JsonMessageCodec.INSTANCE.encodeMessage(mapOf("method" to method, "payload" to payload))
        )
    }
}
