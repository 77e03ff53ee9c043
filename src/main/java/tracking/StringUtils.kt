/*
 * Treats null and the empty string alike as empty, and renders a throwable's stack trace as a
 * string.
 */
package tracking

import java.io.PrintWriter
import java.io.StringWriter

object StringUtils {
    @JvmStatic
    fun isEmpty(value: String?): Boolean = value == null || value.isEmpty()

    @JvmStatic
    fun stackTrace(e: Throwable): String = StringWriter().also { e.printStackTrace(PrintWriter(it)) }.toString()
}
