/*
 * Carries one string key, exposed to Java as a plain field.
 */
package ads

class AdRequest(@JvmField val key: String)
