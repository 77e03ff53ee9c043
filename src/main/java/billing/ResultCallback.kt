/*
 * Routes a channel call's Result to a VoidResult target, but only for kind 5; any other kind drops
 * the result.
 */
package billing

/** The callback that a channel call's outcome is handed to; kind picks where it goes. */
class ResultCallback(private val target: Any?, private val kind: Int) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        if (kind == 5) {
            val error = result.exceptionOrNull()
            // The target must be a VoidResult and any failure a BillingError, or the casts throw.
            if (error == null) {
                (target as VoidResult).success()
            } else {
                (target as VoidResult).onBillingDisconnected(error as BillingError)
            }
        }
    }
}
