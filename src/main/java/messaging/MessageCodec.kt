/*
 * Declares conversion of values to byte buffers and back, both nullable.
 */
package messaging

import java.nio.ByteBuffer

interface MessageCodec {
    fun encodeMessage(message: Any?): ByteBuffer?

    fun decodeMessage(message: ByteBuffer?): Any?
}
