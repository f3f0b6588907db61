@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:JvmMultifileClass
@file:JvmName("StringsKt")

package app.text

import java.util.regex.Pattern

/**
 * Wraps this pattern as is, so its flags carry over to the Regex.
 */
@kotlin.internal.InlineOnly
inline fun Pattern.toRegex(): Regex = Regex(this)
