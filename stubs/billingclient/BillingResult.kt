// Stand-in for the billing library's result of a billing call.
package billingclient

class BillingResult(val responseCode: Int, val debugMessage: String?)
