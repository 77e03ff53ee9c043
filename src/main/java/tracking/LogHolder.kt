/*
 * Holds one shared Logger tagged EventQueue.
 */
package tracking

object LogHolder {
    @JvmField val logger = Logger("EventQueue")
}
