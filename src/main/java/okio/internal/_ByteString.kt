@file:JvmName("_ByteString")

package okio.internal

import okio.Buffer
import okio.ByteString

val HEX_DIGIT_CHARS = charArrayOf(
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
    'a', 'b', 'c', 'd', 'e', 'f'
)

/**
 * Returns the number of UTF-16 chars taken by the first [codePointIndex] code points of [bytes],
 * or by all of its code points if [bytes] holds fewer. Returns -1 if one of the counted code points
 * is an ISO control character other than '\n' and '\r', is the replacement character U+FFFD, or is
 * not valid UTF-8.
 *
 * UTF-8
 * 7 bits: 0xxxxxxx
 * 11 bits: 110xxxxx 10xxxxxx
 * 16 bits: 1110xxxx 10xxxxxx 10xxxxxx
 * 21 bits: 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
 */
fun codePointIndexToCharIndex(bytes: ByteArray, codePointIndex: Int): Int {
    // Counts UTF-16 chars already taken by the code points before the one at codePointIndex.
    var charIndex = 0
    var codePoints = 0
    // Byte offset of the next leading byte; advanced only after a whole sequence is accepted.
    var utf8Index = 0
    val size = bytes.size
    while (utf8Index < size) {
        // Bytes are signed, so any leading byte of 0x80 or above becomes a negative Int here.
        val b0 = bytes[utf8Index].toInt()
        when {
            // 1 byte, 7 bits: 0xxxxxxx
            b0 >= 0 -> {
                // The post-increment matches the target before this code point is checked, so the
                // code point at codePointIndex itself is never validated, only those before it.
                if (codePoints++ == codePointIndex) return charIndex
                if (b0 != '\n'.code && b0 != '\r'.code && (b0 in 0..0x1f || b0 in 0x7f..0x9f) || b0 == 0xfffd) {
                    return -1
                }
                charIndex += if (b0 < 0x10000) 1 else 2
                utf8Index += 1
            }

            // 2 bytes, 11 bits: 110xxxxx 10xxxxxx
            b0 shr 5 == -2 -> {
                val b1 = utf8Index + 1
                // An invalid sequence that starts exactly at the target still yields a count,
                // since only the preceding code points are counted.
                if (size <= b1) {
                    // Truncated sequence
                    if (codePoints == codePointIndex) return charIndex
                    return -1
                } else {
                    val b1Val = bytes[b1].toInt()
                    // If this is not the case, the bytes are not UTF-8
                    if ((b1Val and 0xc0) != 0x80) {
                        if (codePoints == codePointIndex) return charIndex
                        return -1
                    } else {
                        // The sign-extended high bits and the marker bits cancel out. For C3 A9
                        // this is 0xFFFFF0C0 xor 0xFFFFF029 = 0xE9.
                        val codePoint = (b0 shl 6) xor ((b1Val xor 0xf80))
                        // If this is not the case, then this is overlong encoding
                        if (codePoint < 0x80) {
                            if (codePoints == codePointIndex) return charIndex
                            return -1
                        } else {
                            if (codePoints++ == codePointIndex) return charIndex
                            if (codePoint != '\n'.code && codePoint != '\r'.code &&
                                (codePoint in 0..0x1f || codePoint in 0x7f..0x9f) || codePoint == 0xfffd
                            ) {
                                return -1
                            }
                            charIndex += if (codePoint < 0x10000) 1 else 2
                            utf8Index += 2
                        }
                    }
                }
            }

            // 3 bytes, 16 bits: 1110xxxx 10xxxxxx 10xxxxxx
            b0 shr 4 == -2 -> {
                val b1 = utf8Index + 1
                val b2 = b1 + 1
                if (size <= b2) {
                    // Truncated sequence
                    if (codePoints == codePointIndex) return charIndex
                    return -1
                } else {
                    val b1Val = bytes[b1].toInt()
                    // If this is not the case, the bytes are not UTF-8
                    if ((b1Val and 0xc0) != 0x80) {
                        if (codePoints == codePointIndex) return charIndex
                        return -1
                    } else {
                        val b2Val = bytes[b2].toInt()
                        // If this is not the case, the bytes are not UTF-8
                        if ((b2Val and 0xc0) != 0x80) {
                            if (codePoints == codePointIndex) return charIndex
                            return -1
                        } else {
                            // The constant cancels the sign extension and the marker bits of all
                            // three bytes. For E2 82 AC the result is 0x20AC.
                            val codePoint = (b0 shl 12) xor (b1Val shl 6) xor b2Val xor
                                0xfffe1f80.toInt()
                            // If this is not the case, then this is overlong encoding
                            if (codePoint < 0x800) {
                                if (codePoints == codePointIndex) return charIndex
                                return -1
                            } else if (codePoint in 0xd800..0xdfff) {
                                if (codePoints == codePointIndex) return charIndex
                                return -1
                            } else {
                                if (codePoints++ == codePointIndex) return charIndex
                                if (codePoint != '\n'.code && codePoint != '\r'.code &&
                                    (codePoint in 0..0x1f || codePoint in 0x7f..0x9f) || codePoint == 0xfffd
                                ) {
                                    return -1
                                }
                                charIndex += if (codePoint < 0x10000) 1 else 2
                                utf8Index += 3
                            }
                        }
                    }
                }
            }

            // 4 bytes, 21 bits: 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
            b0 shr 3 == -2 -> {
                val b1 = utf8Index + 1
                val b2 = b1 + 1
                val b3 = b2 + 1
                if (size <= b3) {
                    // Truncated sequence
                    if (codePoints == codePointIndex) return charIndex
                    return -1
                } else {
                    val b1Val = bytes[b1].toInt()
                    // If this is not the case, the bytes are not UTF-8
                    if ((b1Val and 0xc0) != 0x80) {
                        if (codePoints == codePointIndex) return charIndex
                        return -1
                    }
                    val b2Val = bytes[b2].toInt()
                    // If this is not the case, the bytes are not UTF-8
                    if ((b2Val and 0xc0) != 0x80) {
                        if (codePoints == codePointIndex) return charIndex
                        return -1
                    }
                    val b3Val = bytes[b3].toInt()
                    // If this is not the case, the bytes are not UTF-8
                    if ((b3Val and 0xc0) != 0x80) {
                        if (codePoints == codePointIndex) return charIndex
                        return -1
                    }

                    // The same cancelling as above, with four bytes. For F0 9F 98 80 the result is
                    // 0x1F600.
                    val codePoint = (b0 shl 18) xor
                        (b1Val shl 12) xor
                        (b2Val shl 6) xor
                        b3Val xor
                        0x381f80.toInt()

                    // The upper bound is the last Unicode code point, and anything below 0x10000
                    // would fit in three bytes.
                    if (codePoint > 0x10FFFF) {
                        if (codePoints == codePointIndex) return charIndex
                        return -1
                    } else if (codePoint in 0xd800..0xdfff) {
                        if (codePoints == codePointIndex) return charIndex
                        return -1
                    } else if (codePoint < 0x10000) {
                        if (codePoints == codePointIndex) return charIndex
                        return -1
                    } else {
                        if (codePoints++ == codePointIndex) return charIndex
                        if (codePoint != '\n'.code && codePoint != '\r'.code &&
                            (codePoint in 0..0x1f || codePoint in 0x7f..0x9f) || codePoint == 0xfffd
                        ) {
                            return -1
                        }
                        // Code points at or above 0x10000 take a surrogate pair, which is two
                        // UTF-16 chars.
                        charIndex += if (codePoint < 0x10000) 1 else 2
                        utf8Index += 4
                    }
                }
            }

            else -> {
                // This covers a stray continuation byte (10xxxxxx) or a byte of 0xF8 or more,
                // neither of which can start a sequence.
                if (codePoints == codePointIndex) return charIndex
                return -1
            }
        }
    }
    // This is reached when bytes hold no more than codePointIndex code points, so all of them were
    // counted.
    return charIndex
}

/**
 * Copies byteCount bytes of this string, starting at offset, into buffer.
 */
internal fun ByteString.commonWrite(buffer: Buffer, offset: Int, byteCount: Int) {
    buffer.write(data, offset, byteCount)
}
