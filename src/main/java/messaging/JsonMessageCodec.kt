/*
 * Converts values to and from JSON text held in UTF-8 byte buffers, with null passing straight
 * through in both directions.
 */
package messaging

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.nio.ByteBuffer

/** JSON text in UTF-8. */
class JsonMessageCodec : MessageCodec {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) {
            return null
        }
        // A one-item array writes any value, strings quoted; the brackets are then dropped.
        val array = JSONArray().put(JSONObject.wrap(message)).toString()
        // Example: "hi" becomes ["hi"], and dropping the first and last characters leaves "hi"
        // with its quotes.
        return ByteBuffer.wrap(array.substring(1, array.length - 1).toByteArray(Charsets.UTF_8))
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) {
            return null
        }
        val bytes = ByteArray(message.remaining())
        message.get(bytes)
        // Reading takes the buffer's remaining bytes and moves its position to the end; an empty
        // buffer makes nextValue throw JSONException.
        return JSONTokener(String(bytes, Charsets.UTF_8)).nextValue()
    }

    companion object {
        @JvmField val INSTANCE = JsonMessageCodec()
    }
}
