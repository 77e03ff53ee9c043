/*
 * Streams values to a Writer through android.util.JsonWriter. Strings, numbers, booleans, maps,
 * collections and arrays are written directly. Any other object is looked up by its exact class
 * among the object and value encoders, which call back into add to write their parts. depth counts
 * the containers still open, so an object opened at the top level can be left open for unnest to
 * close.
 */
package encoders

import android.util.JsonWriter
import java.io.Writer

/**
 * An encoder receives the value and this context, and writes through the context's add methods.
 */
typealias Encoder = (Any, JsonEncoderContext) -> Unit

/**
 * Writes values as JSON. An object that add() opens at the top stays open, for unnest() to
 * close; nested ones are closed as soon as their fields are written.
 */
class JsonEncoderContext(
    writer: Writer,
    private val objectEncoders: Map<Class<*>, Encoder>,
    private val valueEncoders: Map<Class<*>, Encoder>,
    private val fallbackEncoder: Encoder,
    private val ignoreNullValues: Boolean
) {
    @JvmField val jsonWriter = JsonWriter(writer)
    private var depth = 0
    private var topObjectOpen = false

    fun add(value: Any?): JsonEncoderContext {
        // Built-in types are tested before the encoder maps, so an encoder registered for String,
        // a Number, a Boolean, a Map or a Collection is never used.
        when (value) {
            null -> jsonWriter.nullValue()
            is String -> jsonWriter.value(value)
            is Number -> jsonWriter.value(value)
            is Boolean -> jsonWriter.value(value)
            is Map<*, *> -> {
                jsonWriter.beginObject()
                depth++
                value.forEach { (name, item) -> add(name.toString(), item) }
                depth--
                jsonWriter.endObject()
            }
            is Collection<*>, is Array<*> -> {
                // Primitive arrays such as IntArray are not Array<*>, so they fall through to the
                // encoder lookup.
                jsonWriter.beginArray()
                depth++
                (if (value is Array<*>) value.asList() else value as Collection<*>).forEach { add(it) }
                depth--
                jsonWriter.endArray()
            }
            else -> {
                // The lookup uses the exact runtime class, so a subclass does not match its
                // parent's encoder.
                val objectEncoder = objectEncoders[value.javaClass]
                val valueEncoder = valueEncoders[value.javaClass]
                // An object encoder wins when both exist; a value encoder writes a bare value with
                // no surrounding object.
                if (objectEncoder == null && valueEncoder != null) {
                    valueEncoder(value, this)
                } else {
                    jsonWriter.beginObject()
                    depth++
                    (objectEncoder ?: fallbackEncoder)(value, this)
                    // Example: add(pair) from outside goes from depth 0 to 1 and back to 0, so its
                    // object stays open; the same pair inside a map goes from 1 to 2 to 1 and is
                    // closed here.
                    depth--
                    if (depth == 0) topObjectOpen = true else jsonWriter.endObject()
                }
            }
        }
        return this
    }

    /** Adds a named field of the open object; a null is skipped when nulls are ignored. */
    fun add(name: String, value: Any?): JsonEncoderContext {
        // Only named fields are skipped; a bare null passed to add(value) is still written as
        // null.
        if (value == null && ignoreNullValues) {
            return this
        }
        jsonWriter.name(name)
        return add(value)
    }

    /** Closes the object that add() opened at the top. */
    fun unnest() {
        if (topObjectOpen) {
            topObjectOpen = false
            jsonWriter.endObject()
        }
    }
}
