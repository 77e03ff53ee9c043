/*
 * Receives either a plain success or the BillingError that a call failed with.
 */
package billing

interface VoidResult {
    fun success()

    fun onBillingDisconnected(result: BillingError?)
}
