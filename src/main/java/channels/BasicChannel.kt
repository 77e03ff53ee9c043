/*
 * Sends values on one named channel. Each value is encoded with the channel's codec before it
 * reaches the messenger, and any answer is decoded with the same codec before it is handed to the
 * Reply.
 */
package channels

import messaging.BinaryMessenger
import messaging.BinaryReply
import messaging.MessageCodec
import messaging.TaskQueue

class BasicChannel(
    val messenger: BinaryMessenger,
    val name: String,
    val codec: MessageCodec,
    val taskQueue: TaskQueue?
) {
    fun interface Reply {
        fun reply(reply: Any?)
    }

    /** Sends the encoded message on this channel; the decoded answer goes to the reply. */
    fun send(message: Any?, reply: Reply?) {
        // Passing no Reply sends no BinaryReply, so any answer goes unread.
        messenger.sendBinaryMessage(
            name,
            codec.encodeMessage(message),
            if (reply == null) null else BinaryReply { answer -> reply.reply(codec.decodeMessage(answer)) }
        )
    }
}
