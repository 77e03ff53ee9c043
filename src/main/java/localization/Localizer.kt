/*
 * Holds a context and offers a static parser from locale strings to Locale; for example, "fr_CA"
 * is read as the tag "fr-CA".
 */
package localization

import android.content.Context
import java.util.Locale

class Localizer(@JvmField val context: Context) {
    companion object {
        /** Reads "fr", "fr-CA" and "fr_CA". */
        @JvmStatic
        fun localeFromString(localeString: String): Locale = Locale.forLanguageTag(localeString.replace('_', '-'))
    }
}
