/*
 * Keeps one shared instance with a mutable config, plus a process-wide fetch time that only
 * updateFetchTime can change.
 */
package tracking

class RemoteConfigManager private constructor() {
    @JvmField var config: RemoteConfigData? = null

    companion object {
        @JvmField val logger = Logger("RemoteConfigManager")
        private val instance = RemoteConfigManager()
        @JvmStatic var fetchTime = 0L
            private set

        @JvmStatic
        fun getInstance(): RemoteConfigManager = instance

        /** Sets the context's config. */
        @JvmStatic
        fun applyConfig(data: RemoteConfigData, context: ResponseContext?) {
            // This sets the context's config, not the manager's, and a null context is ignored.
            context?.config = data
        }

        @JvmStatic
        fun updateFetchTime(time: Long) {
            fetchTime = time
        }
    }
}
