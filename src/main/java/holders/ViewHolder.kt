/*
 * Groups a registry, a request and an ad, all untyped and nullable.
 */
package holders

class ViewHolder(@JvmField val registry: Any?, @JvmField val request: Any?, @JvmField val ad: Any?)
