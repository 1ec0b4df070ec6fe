/*
 * Gathers small helpers around one constructor class. construct makes the empty collection Gson
 * fills, picked by kind. findRule binary-searches a sorted, newline-separated byte table for
 * dot-joined labels and returns the matching line. toProtocolNames and encodeProtocols turn okhttp
 * Protocol values into names and then into the length-prefixed list TLS ALPN uses.
 */
package com.google.gson.internal

import okio.Buffer
import java.nio.charset.StandardCharsets
import okhttp3.Protocol

/**
 * kind picks the behavior of every interface method here; construct treats 0 specially, all other
 * values fall to the default branch.
 */
class CollectionConstructor(@JvmField val kind: Int) : ObjectConstructor<Any> {

    override fun construct(): Any = when (kind) {
        // Kind 0 yields an insertion-ordered set, so duplicates collapse and order is kept; any
        // other kind yields a list that keeps duplicates.
        0 -> LinkedHashSet<Any>()
        else -> ArrayList<Any>()
    }

    companion object {
        // Binary search over newline-separated rules, matching the labels from labelIndex onward
        @JvmStatic
        fun findRule(rules: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String? {
            var low = 0
            var high = rules.size

            // low and high are byte offsets into rules, which must be sorted and end with a
            // newline so every line scan terminates.
            while (low < high) {
                // The midpoint is counted in bytes, not lines, so it usually lands inside a line
                // and is moved back to a line start.
                var mid = (low + high) / 2
                // Step back from mid to the newline before it, landing on the start of a whole
                // line.
                while (mid > -1 && rules[mid] != '\n'.code.toByte()) {
                    mid--
                }
                // mid at -1 means no newline comes before it, so the line is the first one and
                // starts at offset 0; otherwise mid is the newline before the line.
                val lineStart = mid + 1
                // The scan starts one byte past lineStart, so each rule line must hold at least
                // one byte.
                var offset = 1
                while (rules[lineStart + offset] != '\n'.code.toByte()) {
                    offset++
                }
                val lineEnd = lineStart + offset
                val lineLength = lineEnd - lineStart

                var currentLabel = labelIndex
                var expectDot = false
                var labelByte = 0
                var ruleByte = 0
                var compare = 0
                while (true) {
                    val labelValue: Int
                    if (expectDot) {
                        // Labels are compared as if joined with dots, so ["a","b"] matches the
                        // rule line "a.b".
                        labelValue = '.'.code
                        expectDot = false
                    } else {
                        // Masking with 0xff compares bytes as unsigned, so UTF-8 bytes above 0x7f
                        // sort after ASCII, as in the sorted table.
                        labelValue = labels[currentLabel][labelByte].toInt() and 0xff
                    }
                    compare = labelValue - (rules[lineStart + ruleByte].toInt() and 0xff)
                    if (compare != 0) {
                        break
                    }
                    ruleByte++
                    labelByte++
                    if (ruleByte == lineLength) {
                        break
                    }
                    if (labels[currentLabel].size != labelByte) {
                        continue
                    }
                    if (currentLabel == labels.size - 1) {
                        break
                    }
                    currentLabel++
                    expectDot = true
                    // Set to -1 because the dot step increments it back to 0 before the next
                    // label's first byte.
                    labelByte = -1
                }
                if (compare >= 0) {
                    // The labels sort after this line, so search the part after it.
                    if (compare > 0) {
                        // Skipping past the newline starts the next range at the start of a line.
                        low = lineEnd + 1
                        continue
                    }
                    val ruleBytesLeft = lineLength - ruleByte
                    var labelBytesLeft = labels[currentLabel].size - labelByte
                    for (index in currentLabel + 1 until labels.size) {
                        labelBytesLeft += labels[index].size
                    }
                    // Equal prefix: the same remaining length is a match, more label bytes sort
                    // later, fewer sort earlier.
                    if (labelBytesLeft >= ruleBytesLeft) {
                        if (labelBytesLeft <= ruleBytesLeft) {
                            // For example, rules "a.b\nc\n" with labels ["c"]: mid 3 is the first
                            // newline, the line read is "c", both sides end together and "c" is
                            // returned.
                            return String(rules, lineStart, lineLength, StandardCharsets.UTF_8)
                        }
                        low = lineEnd + 1
                        continue
                    }
                }
                // The labels sort earlier or run out first, so high drops to mid, the newline
                // before this line, and the next range ends there.
                high = mid
            }
            return null
        }


        /**
         * Keeps list order and turns each protocol into its okhttp name, so [HTTP_1_0, HTTP_1_1,
         * HTTP_2] gives [http/1.1, h2].
         */
        @JvmStatic
        fun toProtocolNames(protocols:List< Protocol>): ArrayList<String> {
            // HTTP/1.0 is always dropped from the list.
            val capturedValues2 = protocols.filter { it != Protocol.HTTP_1_0 }
            val collec= ArrayList<String>(capturedValues2.size)
            for ( i in capturedValues2 ){
                collec.add(i.toString())
            }
            return collec
        }
        @JvmStatic
        fun encodeProtocols(protocols: List<Protocol>): ByteArray {
            val buffer =   Buffer()
             // For example, [HTTP_1_1, HTTP_2] gives 0x08 http/1.1 0x02 h2, 12 bytes; a name's
             // char count serves as its byte count, which holds for these ASCII names.
             for (ch in toProtocolNames(protocols)) {
                 // Each name is prefixed by its length as one byte, e.g. "h2" becomes 0x02 'h'
                 // '2'.
                 buffer.writeByte(ch.length )
                buffer.writeUtf8( ch)
            }
            // Reading exactly size bytes drains the buffer into one array.
            return buffer.readByteArray(buffer.size )
        }

        // --- Platform detection ---
        @JvmStatic
        fun isDalvik():Boolean {
            // A missing property gives null and so returns false.
            val vmName: String? = System.getProperty("java.vm.name")
            // Kotlin's == on a String? is null-safe, and the match is exact and case-sensitive.
            return "Dalvik" == vmName
        }
    }



}
