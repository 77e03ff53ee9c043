/*
 * Keeps one mutable map from string keys to ad objects of any type, open to Java as a field.
 */
package adcache

class AdRegistry {
    /** Loaded ads by their request's key. */
    @JvmField val loadedAds = HashMap<String, Any>()
}
