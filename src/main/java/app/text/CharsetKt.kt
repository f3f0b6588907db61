@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:JvmName("g")

package app.text

import java.nio.charset.Charset

/**
 * Charset.forName throws on an illegal or unsupported name rather than returning null.
 */
@kotlin.internal.InlineOnly
inline fun charset(charsetName: String): Charset = Charset.forName(charsetName)
