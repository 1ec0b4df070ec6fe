/*
 * Returns the Double only when i_2.a.matches accepts the string, and null when it does not or
 * parseDouble throws.
 */
package kotlin.text

fun String.parseDoubleOrNull(): Double? {
    try {
        return if (i_2.a.matches(this)) java.lang.Double.parseDouble(this) else null
    } catch (e2: NumberFormatException) {
        return null
    }
}
