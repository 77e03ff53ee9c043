/*
 * A single-method handler that receives a possibly null message and a reply to answer through.
 */
package messaging

import java.nio.ByteBuffer

fun interface MessageHandler {
    fun onMessage(message: ByteBuffer?, reply: BinaryReply)
}
