/*
 * Holds a billing result and a purchase list that are set separately and read together only
 * through toList, always in that order.
 */
package billing

class PurchasesResult {
    private var billingResult: Any? = null
    private var purchases: List<Any?>? = null

    fun setBillingResult(billingResult: Any?) {
        this.billingResult = billingResult
    }

    fun setPurchases(purchases: List<Any?>?) {
        this.purchases = purchases
    }

    fun toList(): List<Any?> = listOf(billingResult, purchases)
}
