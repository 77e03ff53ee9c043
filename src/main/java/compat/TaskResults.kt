/*
 * Offers a static sink that accepts any value and does nothing with it.
 */
package compat

object TaskResults {
    /** Takes a task's result and leaves it unused. */
    @JvmStatic
    fun consume(result: Any?) {
    }
}
