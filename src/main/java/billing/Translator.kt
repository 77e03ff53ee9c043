package billing

import billingclient.BillingResult

/** Converts billing library objects to channel messages. */
object Translator {
    /** The billing result's message: its code and debug message. */
    fun fromBillingResult(billingResult: BillingResult): List<Any?> = listOf(billingResult.responseCode, billingResult.debugMessage)

    /** The purchases' messages; none for null. */
    fun fromPurchasesList(purchases: List<Any?>?): List<Any?> = ArrayList(purchases ?: emptyList())
}
