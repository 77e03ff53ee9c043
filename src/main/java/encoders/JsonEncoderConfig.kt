package encoders

/** Encoders by class: object encoders add named fields, value encoders add one value. */
class JsonEncoderConfig(
    @JvmField val objectEncoders: Map<Class<*>, Encoder>,
    @JvmField val valueEncoders: Map<Class<*>, Encoder>,
    @JvmField val fallbackEncoder: Encoder,
    @JvmField val ignoreNullValues: Boolean
)
