/*
 * An error that carries an optional code and untyped details alongside its message.
 */
package billing

class BillingError(val code: String?, message: String?, val details: Any?) : Throwable(message)
