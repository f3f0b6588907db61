@file:JvmName("g")

package app.text

import java.nio.charset.Charset

/**
 * Charset.forName throws on an illegal or unsupported name rather than returning null.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun charset(charsetName: String): Charset = Charset.forName(charsetName)
