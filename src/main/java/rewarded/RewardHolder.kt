/*
 * Holds one no-argument callback, onUserEarnedReward, exposed to Java as a field.
 */
package rewarded

class RewardHolder(@JvmField val callback: Callback) {
    fun interface Callback {
        fun onUserEarnedReward()
    }
}
