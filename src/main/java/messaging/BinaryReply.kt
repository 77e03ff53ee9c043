/*
 * A single-method callback for a raw, possibly null answer buffer.
 */
package messaging

import java.nio.ByteBuffer

fun interface BinaryReply {
    fun reply(reply: ByteBuffer?)
}
