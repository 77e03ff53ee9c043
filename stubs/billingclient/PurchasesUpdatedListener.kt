// Stand-in for the billing library's listener of purchase updates.
package billingclient

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Any?>?)
}
