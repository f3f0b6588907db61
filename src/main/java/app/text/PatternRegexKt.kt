@file:JvmMultifileClass
@file:JvmName("StringsKt")

package app.text

import java.util.regex.Pattern
import kotlin.text.toRegex as wrapAsRegex

/**
 * Wraps this pattern as is, so its flags carry over to the Regex.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Pattern.toRegex(): Regex = wrapAsRegex()
