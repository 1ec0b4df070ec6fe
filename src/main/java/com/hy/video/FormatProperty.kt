/*
 * Pairs a name with an integer format code that defaults to 0.
 */
package com.hy.video

data class FormatProperty @JvmOverloads constructor(val name: String, val format: Int = 0) {
    override fun toString(): String = "Property(name=$name, format=$format)"
}
