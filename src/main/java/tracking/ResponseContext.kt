/*
 * Holds a nullable referrer and config, both mutable Java fields.
 */
package tracking

class ResponseContext {
    @JvmField var referrer: String? = null
    @JvmField var config: RemoteConfigData? = null
}
