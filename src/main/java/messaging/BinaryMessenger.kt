/*
 * Declares how handlers are registered on named paths and how byte buffers are sent to them, with
 * or without a reply.
 */
package messaging

import java.nio.ByteBuffer

interface BinaryMessenger {
    fun setMessageHandler(path: String?, handler: MessageHandler?, taskQueue: TaskQueue?)

    fun setMessageHandler(path: String?, handler: MessageHandler?)

    fun sendBinaryMessage(path: String?, buffer: ByteBuffer?, reply: BinaryReply?)

    fun sendBinaryMessageNoReply(path: String?, buffer: ByteBuffer?)

    fun makeBackgroundTaskQueue(): TaskQueue?
}
