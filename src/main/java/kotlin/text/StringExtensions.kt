/*
 * Provides string helpers: null-safe case-insensitive equality, region-based prefix tests,
 * replace-all, and a base-10 Int parser. The two prefix tests send only their ignoreCase branch
 * through regionMatchesImpl. The parser returns null instead of throwing.
 */
package kotlin.text

import chars.CharUtils

/**
 * Two nulls are equal, and a null is never equal to a non-null.
 */
fun String?.equalsIgnoreCaseNullable(s: String?): Boolean {
    return if (this == null) {
        s == null
    } else this.equals(s, true)
}

fun regionMatchesImpl(
    thisOffset: Int,
    otherOffset: Int,
    length: Int,
    str: String,
    other: String,
    ignoreCase: Boolean
): Boolean {
    return if (!ignoreCase) str.regionMatches(
        thisOffset,
        other,
        otherOffset,
        length
    ) else str.regionMatches(thisOffset, other, otherOffset, length, ignoreCase)
}

fun String.replaceString(s: String, suffix: String): String {
    var i: String = this
    var oldValue: Int = (this as CharSequence).indexOf(s, 0, false)
    if (oldValue < 0) {
        return this
    }
    // The search step is at least 1 so that an empty s still advances; for example,
    // "ab".replaceString("", "-") yields "-a-b-".
    val c: Int = if (s.length >= 1) s.length else 1
    val length: Int = (this.length - s.length) + suffix.length
    // A match guarantees this.length >= s.length, so only Int overflow of the sum can make this
    // negative.
    if (length < 0) {
        throw OutOfMemoryError()
    }
    val sb: StringBuilder = StringBuilder(length)
    var i2 = 0
    do {
        sb.append(i, i2, oldValue).append(suffix)
        i2 = oldValue + s.length
        // A match at the very end happens only for an empty s, so the loop stops here instead of
        // searching past the end.
        if (oldValue >= i.length) {
            break
        }
        oldValue = (this as CharSequence).indexOf(s, oldValue + c, false)
    } while (oldValue > 0)
    sb.append(i, i2, i.length)
    i = sb.toString()
    return i
}

fun String.startsWithPrefix(prefix: String,ignoreCase: Boolean): Boolean {
    return if (!ignoreCase) this.startsWith(prefix) else regionMatchesImpl(
        0,
        0,
        prefix.length,
        this,
        prefix,
        ignoreCase
    )
}

fun String.startsWithAt(index: Int, prefix: String, ignoreCase: Boolean): Boolean {
    return if (!ignoreCase) this.startsWith(prefix, index) else regionMatchesImpl(
        index,
        0,
        prefix.length,
        this,
        prefix,
        ignoreCase
    )
}

/**
 * Accumulates the value as a negative number so that Int.MIN_VALUE fits. For "-2147483648", the
 * last step gives multmin -2147483640, which is not below limit + 8, so it parses. For
 * "2147483648", the limit is -2147483647, so the same check fails and it returns null.
 */
fun String.parseIntOrNull(): Int? {
    var radix:Int=10;
    CharUtils.checkRadix(radix)
    val length = this.length
    if (length == 0) {
        return null
    }
    var start: Int
    var limit: Int = -2147483647
    var isNegative: Boolean
    val firstChar = this[0]
    // A first char below '0' must be '+' or '-' followed by at least one more char, or the result
    // is null.
    if (firstChar.toInt() < 48) {
        if (length == 1) {
            return if (firstChar == '+' || firstChar == '-') null else null
        }
        start = 1
        if (firstChar == '-') {
            limit = Int.MIN_VALUE
            isNegative = true
        } else if (firstChar == '+') {
            isNegative = false
        } else {
            return null
        }
    } else {
        start = 0
        isNegative = false
    }
    // Computed lazily on the first overflow check
    var limitForMaxRadix = -59652323
    var result = 0
    var i: Int = start
    while (i < length) {
        val digit = Character.digit(this[i].toInt(), radix)
        if (digit < 0) {
            return null
        }
        // The initial marker value is replaced once by limit / 10. After that, a result below this
        // bound means the next multiply would overflow, so null is returned.
        if (result < limitForMaxRadix) {
            if (limitForMaxRadix != -59652323) {
                return null
            }
            limitForMaxRadix = limit / 10
            if (result < limitForMaxRadix) {
                return null
            }
        }
        val multmin: Int = result * radix
        if (multmin < limit + digit) {
            return null
        }
        result = multmin - digit
        i++
    }
    return if (isNegative) result else -result
}
