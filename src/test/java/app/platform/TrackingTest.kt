/*
 * Checks PlatformCallbacks over tracking targets: a SQLite event queue, remote config, ping and
 * upload response handlers, the referrer setter, the analytics logger and a JSON encoder. The
 * integer given with the target picks the behavior, for example 9 for remote config and 10 for
 * ping. The log checks read ShadowLog by tag, so they depend on the exact tags and messages
 * written.
 */
package app.platform

import android.content.ContentValues
import android.os.Bundle
import encoders.Encoder
import encoders.JsonEncoderConfig
import measurement.AnalyticsConnectorImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import tracking.DatabaseHelper
import tracking.RemoteConfigListener
import tracking.RemoteConfigManager
import tracking.ResponseContext
import java.io.IOException
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh ResponseContext.
     */
    private val context = ResponseContext()

    @Test
    fun eventQueueKeepsOrderAndRemovesHead() {
        val helper = DatabaseHelper(RuntimeEnvironment.getApplication())
        val queue = PlatformCallbacks(helper, 0)
        assertNull(queue.getHead())
        // Row ids start at 1 and grow by one with each enqueue.
        assertEquals(1L, queue.enqueue("first"))
        assertEquals(2L, queue.enqueue("second"))
        assertEquals("first", queue.getHead())
        // getHead only reads the oldest value, so calling it twice returns the same head.
        assertEquals("first", queue.getHead())
        val db = helper.writableDatabase
        assertEquals(2L, PlatformCallbacks.getCount(db))
        assertEquals("first", PlatformCallbacks.removeHead(db))
        assertEquals(2L, PlatformCallbacks.getMinId(db))
        assertEquals("second", queue.getHead())
    }

    @Test
    fun eventQueuePrunesOldestPastLimit() {
        val helper = DatabaseHelper(RuntimeEnvironment.getApplication())
        val db = helper.writableDatabase
        db.beginTransaction()
        // Writes straight into the value column of the events table, so these names must match the
        // helper's schema.
        repeat(10000) { db.insert("events", null, ContentValues().apply { put("value", "event $it") }) }
        db.setTransactionSuccessful()
        db.endTransaction()
        // With ids 1 to 10000 present, enqueuing row 10001 must drop row 1, so the count stays
        // 10000 and the smallest id becomes 2.
        PlatformCallbacks(helper, 0).enqueue("newest")
        helper.readableDatabase.use {
            assertEquals(10000L, PlatformCallbacks.getCount(it))
            assertEquals(2L, PlatformCallbacks.getMinId(it))
        }
    }

    @Test
    fun remoteConfigResponseIsStoredAndListenerCalled() {
        // A one-slot queue polled with a five-second wait lets the check pass whether the listener
        // runs on this thread or on another.
        val heard = ArrayBlockingQueue<Any>(1)
        val handler = PlatformCallbacks(RemoteConfigListener { heard.add(it!!) }, 9)
        assertTrue(handler.handleResponse(context, 200, """{"interval":30}"""))
        assertSame(context, heard.poll(5, TimeUnit.SECONDS))
        assertEquals(30, context.config!!.json.getInt("interval"))
        // The parsed config is kept both on the context and on the RemoteConfigManager singleton,
        // and the stored fetch time reads -1.
        assertSame(context.config, RemoteConfigManager.getInstance().config)
        assertEquals(-1L, RemoteConfigManager.fetchTime)
    }

    @Test
    fun remoteConfigBadResponsesAreRefusedAndLogged() {
        // The listener throws if it is reached, because no refused response should get to it.
        val handler = PlatformCallbacks(RemoteConfigListener { throw AssertionError() }, 9)
        assertFalse(handler.handleResponse(context, 200, "not json"))
        assertFalse(handler.handleResponse(context, 200, ""))
        assertFalse(handler.handleResponse(context, 500, """{"interval":30}"""))
        assertNull(context.config)
        val logs = ShadowLog.getLogsForTag("RemoteConfigManager").map { it.msg }
        assertEquals(3, logs.size)
        // Only the unparsable text logs a JSONException; the empty body and the status 500 each
        // log the fixed invalid-response message.
        assertTrue(logs[0].contains("JSONException"))
        assertEquals(listOf("invalid remote config response", "invalid remote config response"), logs.drop(1))
    }

    @Test
    fun otherResponseKinds() {
        val ping = PlatformCallbacks(null, 10)
        assertTrue(ping.handleResponse(context, 200, null))
        assertFalse(ping.handleResponse(context, 204, null))
        val upload = PlatformCallbacks(null, 0)
        // For an upload, 413 counts as handled, while a 200 needs status OK in its JSON; none of
        // these cases writes a log.
        assertTrue(upload.handleResponse(context, 413, null))
        assertTrue(upload.handleResponse(context, 200, """{"status":"OK"}"""))
        assertFalse(upload.handleResponse(context, 200, """{"status":"retry"}"""))
        assertFalse(upload.handleResponse(context, 500, null))
        assertTrue(ShadowLog.getLogsForTag("ResponseHandler").isEmpty())
        assertFalse(upload.handleResponse(context, 200, "oops"))
        assertEquals("error in handle()", ShadowLog.getLogsForTag("ResponseHandler").single().msg)
    }

    @Test
    fun referrerSetOnlyFromItsKey() {
        val callback = PlatformCallbacks(context, 0)
        callback.setReferrer(hashMapOf("other" to "x"))
        assertNull(context.referrer)
        // A value that is not a string is stored as its text, so 42 becomes "42", while keys other
        // than dt_referrer are ignored.
        callback.setReferrer(hashMapOf("dt_referrer" to 42))
        assertEquals("42", context.referrer)
    }

    @Test
    fun analyticsEventIsLogged() {
        val analytics = AnalyticsConnectorImpl()
        val bundle = Bundle()
        PlatformCallbacks(analytics, 0).logEvent(bundle)
        // The same bundle is passed on, with origin clx and event name _ae.
        assertEquals(listOf(Triple("clx", "_ae", bundle)), analytics.events)
    }

    class Person(val name: String?, val friend: Person?, val tags: Array<String>, val extra: Any?)

    class Money(val cents: Int)

    /**
     * Person gets an object encoder, Money a single-value encoder, and every other class the
     * fallback. When extraFields is false, the Person encoder writes name and friend and then
     * throws IOException.
     */
    private fun encoder(ignoreNullValues: Boolean, extraFields: Boolean = true): PlatformCallbacks {
        val person: Encoder = { value, out ->
            value as Person
            out.add("name", value.name).add("friend", value.friend)
            if (extraFields) out.add("tags", value.tags).add("extra", value.extra) else throw IOException("writer failed")
        }
        /**
         * 250 cents gives 250 / 100.0 = 2.5, written as "2.5 EUR".
         */
        val money: Encoder = { value, out -> out.add("${(value as Money).cents / 100.0} EUR") }
        /**
         * Writes only the simple class name, so Thread.State.NEW becomes {"type":"State"}.
         */
        val fallback: Encoder = { value, out -> out.add("type", value.javaClass.simpleName) }
        return PlatformCallbacks(JsonEncoderConfig(mapOf(Person::class.java to person), mapOf(Money::class.java to money), fallback, ignoreNullValues), 0)
    }

    @Test
    fun encodesObjectsWithTheirEncoders() {
        val bob = Person("bob", null, arrayOf(), mapOf("wallet" to Money(250), "since" to 2020, "pet" to Thread.State.NEW))
        val ann = Person("ann", bob, arrayOf("a", "b"), listOf(true, null))
        // With null values ignored, bob's null friend field is left out, yet the null inside ann's
        // list stays; map entries keep their insertion order.
        assertEquals(
            """{"name":"ann","friend":{"name":"bob","tags":[],"extra":{"wallet":"2.5 EUR","since":2020,"pet":{"type":"State"}}},"tags":["a","b"],"extra":[true,null]}""",
            encoder(true).encodeToString(ann)
        )
        assertEquals("""{"name":null,"friend":null,"tags":[],"extra":null}""", encoder(false).encodeToString(Person(null, null, arrayOf(), null)))
    }

    @Test
    fun encodingFailureKeepsWhatWasWritten() {
        // The text written before the IOException is returned as it is, without a closing brace.
        assertEquals("""{"name":"ann","friend":null""", encoder(false, extraFields = false).encodeToString(Person("ann", null, arrayOf(), null)))
    }
}
