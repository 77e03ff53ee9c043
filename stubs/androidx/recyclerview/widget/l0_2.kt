// Stand-in for the billing plugin's compiled callback class: kind picks what the outcome of a
// channel call is handed to.
package androidx.recyclerview.widget

import billing.BillingError
import billing.VoidResult

class l0_2(private val target: Any?, private val kind: Int) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        if (kind == 5) {
            val error = result.exceptionOrNull()
            if (error == null) {
                (target as VoidResult).success()
            } else {
                (target as VoidResult).onBillingDisconnected(error as BillingError)
            }
        }
    }
}
