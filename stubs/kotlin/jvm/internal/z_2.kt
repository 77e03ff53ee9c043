// Stand-in for the billing plugin's converters from billing library objects to channel messages.
// Inline: Robolectric loads kotlin.* outside its sandbox, so each body runs in its caller instead.
@file:Suppress("NOTHING_TO_INLINE")

package kotlin.jvm.internal

import billingclient.BillingResult

object z_2 {
    /** The billing result's message: its code and debug message. */
    inline fun i(billingResult: BillingResult): List<Any?> = listOf(billingResult.responseCode, billingResult.debugMessage)

    /** The purchases' messages; none for null. */
    inline fun j(purchases: List<Any?>?): List<Any?> = ArrayList(purchases ?: emptyList())
}
