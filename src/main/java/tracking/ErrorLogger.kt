/*
 * Holds one shared Logger tagged ResponseHandler.
 */
package tracking

object ErrorLogger {
    @JvmField val logger = Logger("ResponseHandler")
}
