/*
 * Checks message passing through PlatformCallbacks over a MessageChannel: registering and removing
 * handlers, background queues, a key-event channel, background sends, and purchase updates on a
 * pigeon channel. Handlers push what they see into received and the test waits on that queue, so
 * work that runs on another thread is still observed.
 */
package app.platform

import billing.PigeonCodec
import billingclient.BillingResult
import callbacks.CallbackApi
import channels.BasicChannel
import dart.MessageChannel
import messaging.BinaryReply
import messaging.JsonMessageCodec
import messaging.MessageHandler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    private val codec = JsonMessageCodec.INSTANCE
    private val dart = MessageChannel()
    private val messenger = PlatformCallbacks(dart)
    private val received = ArrayBlockingQueue<Any>(4)

    /**
     * Waits up to five seconds; a timeout fails the test through the null assertion.
     */
    private fun take(): Any = received.poll(5, TimeUnit.SECONDS)!!

    @Test
    fun messengerDeliversToHandlerUntilCleared() {
        messenger.setMessageHandler("ch", MessageHandler { message, reply ->
            received.add(codec.decodeMessage(message)!!)
            reply.reply(codec.encodeMessage("pong"))
        })
        var answer: Any? = null
        messenger.sendBinaryMessage("ch", codec.encodeMessage("ping"), BinaryReply { answer = codec.decodeMessage(it) })
        messenger.sendBinaryMessageNoReply("ch", codec.encodeMessage("again"))
        assertEquals("ping", take())
        assertEquals("pong", answer)
        assertEquals("again", take())

        // Once the handler is cleared, the reply is expected to be called at once with null,
        // replacing the earlier pong, and the handler sees nothing.
        messenger.setMessageHandler("ch", null, null)
        messenger.sendBinaryMessage("ch", codec.encodeMessage("ping"), BinaryReply { answer = it })
        assertNull(answer)
        assertTrue(received.isEmpty())
    }

    @Test
    fun handlerOnBackgroundQueueRunsOffCallerThread() {
        // A handler set with a background queue must run on a thread other than the test's.
        messenger.setMessageHandler("bg", MessageHandler { _, _ -> received.add(Thread.currentThread()) }, messenger.makeBackgroundTaskQueue())
        messenger.sendBinaryMessageNoReply("bg", null)
        assertNotSame(Thread.currentThread(), take())
    }

    @Test
    fun keyEventChannelSendsJsonAndDecodesAnswer() {
        messenger.setMessageHandler("flutter/keyevent", MessageHandler { message, reply ->
            val event = codec.decodeMessage(message) as JSONObject
            reply.reply(codec.encodeMessage(mapOf("handled" to (event.getInt("keyCode") == 29))))
        })
        (PlatformCallbacks(messenger).target as BasicChannel).send(mapOf("type" to "keydown", "keyCode" to 29)) {
            received.add(it!!)
        }
        assertTrue((take() as JSONObject).getBoolean("handled"))
    }

    @Test
    fun runInBackgroundSendsMethodAndPayload() {
        messenger.setMessageHandler("worker", MessageHandler { message, _ -> received.add(codec.decodeMessage(message)!!) })
        messenger.runInBackground(7, "worker", "data")
        // The message arrives as a JSON object with method and payload keys.
        val message = take() as JSONObject
        assertEquals(7, message.getInt("method"))
        assertEquals("data", message.getString("payload"))
    }

    private fun updatePurchases(answer: List<Any?>?) {
        // The channel name ends with the ".main" suffix that is given to CallbackApi below.
        val channel = "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.onPurchasesUpdated.main"
        messenger.setMessageHandler(channel, MessageHandler { message, reply ->
            received.add(PigeonCodec.INSTANCE.decodeMessage(message)!!)
            // A null answer sends no bytes back, so the caller decodes it to null.
            reply.reply(if (answer == null) null else PigeonCodec.INSTANCE.encodeMessage(answer))
        })
        PlatformCallbacks(CallbackApi(messenger, ".main"), 0).onPurchasesUpdated(BillingResult(0, "done"), listOf("token"))
    }

    @Test
    fun purchasesUpdateReachesCallbackApi() {
        updatePurchases(emptyList())
        // The handler sees one argument list holding the billing result as [code, message] and
        // then the purchases list.
        assertEquals(listOf(listOf(listOf(0, "done"), listOf("token"))), take())
        assertTrue(ShadowLog.getLogsForTag("IN_APP_PURCHASE").isEmpty())
    }

    @Test
    fun purchasesUpdateErrorAnswerOrNoAnswerIsLogged() {
        // A three-item answer is an error with code busy and message Try later; a null answer is
        // expected to become a channel error that names the channel. The test expects one log line
        // for each, under IN_APP_PURCHASE.
        updatePurchases(listOf("busy", "Try later", null))
        updatePurchases(null)
        val logs = ShadowLog.getLogsForTag("IN_APP_PURCHASE").map { it.msg }
        assertEquals(2, logs.size)
        assertTrue(logs[0], logs[0].startsWith("onBillingServiceDisconnected handler error: ") && logs[0].endsWith("Try later"))
        assertTrue(logs[1], logs[1].contains("InAppPurchaseCallbackApi.onPurchasesUpdated.main"))
    }
}
