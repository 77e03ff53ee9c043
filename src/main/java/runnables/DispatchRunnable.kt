/*
 * Runs a call chosen by kind on target with arg; any kind other than 28 does nothing.
 */
package runnables

import tracking.RemoteConfigListener
import tracking.ResponseContext

/** kind picks the call: 28 hands the context to the listener. */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            // target must be a RemoteConfigListener and arg a ResponseContext or null, or the
            // casts throw.
            28 -> (target as RemoteConfigListener).onConfigReceived(arg as ResponseContext?)
        }
    }
}
