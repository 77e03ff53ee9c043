package text

object Strings {
    /**
     * Joins the parts with no separator; a null part becomes the text "null", so ("a", null) gives
     * "anull".
     */
    @JvmStatic
    fun concat(vararg parts: String?): String = parts.joinToString("")
}
