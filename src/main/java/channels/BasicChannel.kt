package channels

import androidx.datastore.preferences.protobuf.h_2
import messaging.BinaryMessenger
import messaging.BinaryReply
import messaging.MessageCodec

class BasicChannel(
    val messenger: BinaryMessenger,
    val name: String,
    val codec: MessageCodec,
    val taskQueue: h_2?
) {
    fun interface Reply {
        fun reply(reply: Any?)
    }

    /** Sends the encoded message on this channel; the decoded answer goes to the reply. */
    fun send(message: Any?, reply: Reply?) {
        messenger.sendBinaryMessage(
            name,
            codec.encodeMessage(message),
            if (reply == null) null else BinaryReply { answer -> reply.reply(codec.decodeMessage(answer)) }
        )
    }
}
