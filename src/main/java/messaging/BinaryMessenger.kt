package messaging

import androidx.datastore.preferences.protobuf.h_2
import java.nio.ByteBuffer

interface BinaryMessenger {
    fun sendMessage(path: String?, handler: MessageHandler?, taskQueue: h_2?)

    fun sendMessageNoReply(path: String?, handler: MessageHandler?)

    fun sendBinaryMessage(path: String?, buffer: ByteBuffer?, reply: BinaryReply?)

    fun sendBinaryMessageNoReply(path: String?, buffer: ByteBuffer?)

    fun fetchDefaults(): h_2?
}
