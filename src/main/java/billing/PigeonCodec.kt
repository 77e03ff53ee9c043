/*
 * Wraps JsonMessageCodec so that outgoing values are first turned into plain lists and incoming
 * JSON is turned back into Kotlin values. encodeMessage runs toValue before encoding and
 * decodeMessage runs fromJson after decoding. A PurchasesResult therefore leaves as
 * [billingResult, purchases] and comes back as a List.
 */
package billing

import messaging.JsonMessageCodec
import messaging.MessageCodec
import org.json.JSONArray
import org.json.JSONObject
import java.nio.ByteBuffer

/** Writes a PurchasesResult as the list of its fields, other values as they are, in JSON. */
class PigeonCodec : MessageCodec {
    override fun encodeMessage(message: Any?): ByteBuffer? = JsonMessageCodec.INSTANCE.encodeMessage(toValue(message))

    override fun decodeMessage(message: ByteBuffer?): Any? = fromJson(JsonMessageCodec.INSTANCE.decodeMessage(message))

    /**
     * Recurses into lists, so a PurchasesResult nested in a list is flattened too; maps and all
     * other values pass through unchanged.
     */
    private fun toValue(value: Any?): Any? = when (value) {
        is PurchasesResult -> toValue(value.toList())
        is List<*> -> value.map { toValue(it) }
        else -> value
    }

    private fun fromJson(value: Any?): Any? = when (value) {
        // A Kotlin null also matches here, because JSONObject.NULL equals null; decoded
        // JSONObjects are left as they are.
        JSONObject.NULL -> null
        is JSONArray -> List(value.length()) { fromJson(value.get(it)) }
        else -> value
    }

    companion object {
        @JvmField val INSTANCE = PigeonCodec()
    }
}
