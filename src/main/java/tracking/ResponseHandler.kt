/*
 * Declares a handler for a status code and response text that returns a boolean.
 */
package tracking

interface ResponseHandler {
    fun handleResponse(responseContext: ResponseContext?, statusCode: Int, response: String?): Boolean
}
