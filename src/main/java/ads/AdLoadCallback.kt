/*
 * Declares one no-argument callback, onAdLoaded, for an implementer to receive.
 */
package ads

interface AdLoadCallback {
    fun onAdLoaded()
}
