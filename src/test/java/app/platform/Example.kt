/*
 * Runs three demos in one test, printing results rather than asserting them. The first is a
 * channel round trip, the second is an event queue backed by DatabaseHelper, and the third encodes
 * a Pair through a JsonEncoderConfig. Each demo wraps its target in PlatformCallbacks and calls
 * methods on that wrapper.
 */
package app.platform

import dart.MessageChannel
import encoders.Encoder
import encoders.JsonEncoderConfig
import messaging.BinaryReply
import messaging.JsonMessageCodec
import messaging.MessageHandler
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tracking.DatabaseHelper

/** The host's part: real targets, each wrapped in PlatformCallbacks. Run: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val codec = JsonMessageCodec.INSTANCE
        val dart = MessageChannel()
        dart.setMessageHandler("greeting", MessageHandler { message, reply ->
            reply.reply(codec.encodeMessage("hello, " + codec.decodeMessage(message)))
        }, null)
        // The handler decodes "android" and answers "hello, android", which the BinaryReply
        // prints.
        PlatformCallbacks(dart).sendBinaryMessage("greeting", codec.encodeMessage("android"), BinaryReply {
            println("reply: " + codec.decodeMessage(it))
        })

        val queue = PlatformCallbacks(DatabaseHelper(RuntimeEnvironment.getApplication()), 0)
        queue.enqueue("""{"event":"open"}""")
        queue.enqueue("""{"event":"close"}""")
        println("queue head: " + queue.getHead())

        val pairEncoder: Encoder = { value, out -> out.add("first", (value as Pair<*, *>).first).add("second", value.second) }
        // The Pair encoder adds first and second as named fields, the fallback writes nothing, and
        // null fields are skipped.
        val config = JsonEncoderConfig(mapOf(Pair::class.java to pairEncoder), emptyMap(), { _, _ -> }, true)
        println("encoded: " + PlatformCallbacks(config, 0).encodeToString(Pair("one", listOf(2, 3))))
    }
}
