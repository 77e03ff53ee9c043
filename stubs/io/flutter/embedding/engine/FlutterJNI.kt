// Stand-in for the engine's native bridge: answers code point questions from ICU's properties.
package io.flutter.embedding.engine

import android.icu.lang.UCharacter
import android.icu.lang.UProperty

class FlutterJNI {
    fun isCodePointEmoji(codePoint: Int): Boolean = UCharacter.hasBinaryProperty(codePoint, UProperty.EMOJI)

    fun isCodePointVariantSelector(codePoint: Int): Boolean =
        UCharacter.hasBinaryProperty(codePoint, UProperty.VARIATION_SELECTOR)
}
