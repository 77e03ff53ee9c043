/*
 * Declares one setter that receives a possibly null map with untyped keys and values.
 */
package referrer

interface ReferrerCallback {
    fun setReferrer(map: HashMap<Any?, Any?>?)
}
