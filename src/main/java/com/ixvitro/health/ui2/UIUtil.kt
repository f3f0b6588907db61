/*
 * Static helpers for TextViews: reading trimmed text, setting text or a hint, comparing text with
 * a string or resource, and fitting text into a pixel width by ellipsizing it or by shrinking its
 * font. There are also keyboard, window brightness and cents-parsing helpers. All of them live in
 * the companion object except hideSoftInputMethod, which needs a UIUtil instance. The fitting
 * helpers measure with the view's own Paint, so their results depend on its current text size and
 * typeface.
 */
package com.ixvitro.health.ui2

import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.annotation.StringRes
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class UIUtil {

    companion object {

        private val TAG = UIUtil::class.java.simpleName

        /**
         * A null view or null text gives "". The trim predicate drops leading and trailing spaces
         * and control characters.
         */
        fun getTrimmedText(view: TextView?): String {
            if (view != null) {
                val text = view.text
                if (text != null) {
                    val str = text.toString()
                    if (str != null) {
                        return str.trim { it <= ' ' }
                    }
                }
            }
            return ""
        }


        /**
         * Calls with an EditText argument resolve to this overload. It behaves the same as the
         * TextView version.
         */
        fun getTrimmedText(text: EditText?): String {
            if (text != null) {
                val edit = text.text
                if (edit != null) {
                    val str = edit.toString()
                    if (str != null) {
                        return str.trim { it <= ' ' }
                    }
                }
            }
            return ""
        }

        /**
         * A null or empty s leaves the current text in place.
         */
        fun setTextIfNotEmpty(textView: TextView, s: String?) {
            if (s != null && s.isNotEmpty()) {
                textView.text = s
            }
        }

        fun setText(textView: TextView, s: String?) {
            textView.text = s
        }

        fun setTextFromResource(tv: TextView, context: Context, @StringRes resId: Int) {
            tv.text = context.getResources().getString(resId)
        }

        /**
         * An EditText gets the hint and keeps its text. Any other TextView shows the hint as its
         * actual text.
         */
        fun setTextOrHint(textView: TextView, s: String?, hint: String) {
            if (s != null && s.isNotEmpty()) {
                textView.text = s
            } else if (textView is EditText) {
                textView.hint = hint
            } else {
                textView.text = hint
            }
        }

        /**
         * Returns true only when the view has text and it differs from s. An empty view counts as
         * not different, which is why isTextEmptyOrSame is true for empty views.
         */
        fun isTextDifferent(tv: TextView, s: String): Boolean {
            val s1 = tv.text.toString()
            return s1.isNotEmpty() && s1 != s
        }

        fun isTextDifferent(tv: TextView, context: Context, @StringRes resId: Int): Boolean {
            val s = context.getResources().getString(resId)
            return isTextDifferent(tv, s)
        }

        //将自己的TextView字符串和 res 的进行比较，如果自己的为空 || 和 res 的相同，就会返回为 true
        fun isTextEmptyOrSame(tv: TextView, context: Context, @StringRes resId: Int): Boolean {
            return !isTextDifferent(tv, context, resId)
        }

        fun isTextEmptyOrSame(tv: TextView, hint: String): Boolean {
            return !isTextDifferent(tv, hint)
        }

        fun hasText(tv: TextView): Boolean {
            return tv.text.toString().isNotEmpty()
        }

        fun isEmptyText(tv: TextView): Boolean {
            return !hasText(tv)
        }

        fun isEmptyText(et: EditText): Boolean {
            return !hasText(et)
        }

        /**
         * The default maxWidth is read from the view at call time. Widths are pixels, and measured
         * floats are truncated to Int before the comparison.
         */
        @JvmOverloads
        fun setAutoWidthText(mTextView: TextView, s: String?, maxWidth: Int = mTextView.maxWidth) {
            if (s == null) {
                return
            }

            if (mTextView.paint.measureText(s).toInt() <= maxWidth) {
                mTextView.text = s
                return
            }
            val ellipsize = mTextView.ellipsize

            // Tries the longest kept length first and stops at the first candidate whose width,
            // dots included, fits within maxWidth pixels. If none fits, the text is left unchanged.
            for (length in s.length downTo 1) {
                val builder = java.lang.StringBuilder()
                // START keeps the tail of s, and MIDDLE splits the kept length with the smaller
                // half at the head. For example, a length of 5 keeps 2 head and 3 tail characters,
                // giving "ab...xyz". Any other mode, including null, keeps the head.
                if (ellipsize == TextUtils.TruncateAt.START) {
                    builder.append("...")
                    builder.append(s.subSequence(s.length - length, s.length))
                } else if (ellipsize == TextUtils.TruncateAt.MIDDLE) {
                    val headLength = length / 2
                    builder.append(s.subSequence(0, headLength))
                    builder.append("...")
                    builder.append(s.subSequence(s.length - (length - headLength), s.length))
                } else {
                    builder.append(s.subSequence(0, length))
                    builder.append("...")
                }
                if (mTextView.paint.measureText(builder.toString()).toInt() <= maxWidth) {
                    mTextView.text = builder.toString()
                    break
                }
            }

        }

        /**
         * The text size drops by 1 px and the text is measured again until it fits maxWidth. The
         * smaller size stays set on the view. A maxWidth of 0 or less skips shrinking, and the
         * text is set as is. For example, a 40 px text measuring 220 against a max of 200 shrinks
         * step by step until its width is 200 or less.
         */
        @JvmOverloads
        fun setAutoWidthTextByLineCount(mTextView: TextView, text: String, maxWidth: Int = mTextView.maxWidth) {
            if (maxWidth > 0) {
                var textSize = mTextView.textSize
                var textWidth = mTextView.paint.measureText(text).toInt()
                while (textWidth > maxWidth) {
                    --textSize
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    textWidth = mTextView.paint.measureText(text).toInt()
                }
            }
            mTextView.text = text
        }

        fun setTextWithAutoSize(mTextView: TextView, text: String) {
            mTextView.text = text
            // Posted so that the check runs after layout, when lineCount and measuredWidth reflect
            // the new text. The size is shrunk only if the text wrapped to more than one line. It
            // shrinks 1 px at a time until the single-line width fits the view's measured width.
            mTextView.post(object : Runnable {
                override fun run() {
                    if (mTextView.lineCount > 1) {
                        var textSize = mTextView.textSize
                        val measuredWidth = mTextView.measuredWidth
                        var textWidth = mTextView.paint.measureText(text).toInt()
                        while (textWidth > measuredWidth) {
                            --textSize
                            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                            textWidth = mTextView.paint.measureText(text).toInt()
                        }
                    }

                }
            })
        }

        /**
         * The view's window token is used, so the view must be attached to a window for the hide
         * to take effect.
         */
        fun hideKeyboard(view: View) {
            val inputManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (inputManager.isActive) {
                inputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }

        fun showKeyboard(view: View) {
            val inputManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }

        /**
         * Focus is requested first, so the view is focused when the delayed showKeyboard runs.
         */
        fun showKeyboardDelayed(view: View, delayMillis: Long) {
            view.requestFocus()
            view.postDelayed(object : Runnable {
                override fun run() {
                    showKeyboard(view)
                }
            }, delayMillis)
        }

        /**
         * The attributes object is assigned back to the window, because changing the returned
         * params alone does not apply the new brightness.
         */
        fun setWindowBrightness(activity: Activity, screenBrightness: Float) {
            val win = activity.window
            val lp = win.attributes
            lp.screenBrightness = screenBrightness
            win.attributes = lp
        }

        /**
         * Parse failures give 0. A view that is not a TextView fails the cast with
         * ClassCastException, which is not caught.
         */
        fun textViewToCent(v: View): Long {
            return try {
                StringUtils.parseCents((v as TextView).text.toString())
            } catch (e: NumberFormatException) {
                0
            }

        }

        fun setUnderlineText(textView: TextView) {
            val paint = textView.paint
            paint.isUnderlineText = true
        }

    }

    /**
     * Keeps the field editable while stopping the soft keyboard. It does this by forcing the
     * window's keyboard state to hidden and then turning off show-on-focus by reflection, using
     * the method name that exists on that API level. Below ICE_CREAM_SANDWICH no such method is
     * tried, and the input type is set to TYPE_NULL instead.
     */
    fun hideSoftInputMethod(context: Activity, ed: EditText) {
        context.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        var methodName: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus"
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus"
        }

        if (methodName == null) {
            ed.inputType = InputType.TYPE_NULL
        } else {
            val cls = EditText::class.java
            try {
                val setShowSoftInputOnFocus: Method = cls.getMethod(methodName!!, java.lang.Boolean.TYPE)
                setShowSoftInputOnFocus.setAccessible(true)
                setShowSoftInputOnFocus.invoke(ed, false)
            } catch (e: NoSuchMethodException) {
                ed.inputType = InputType.TYPE_NULL
                Log.e("IxviTro", TAG, e)
            } catch (e: IllegalAccessException) {
                Log.e("IxviTro", TAG, e)
            } catch (e: IllegalArgumentException) {
                Log.e("IxviTro", TAG, e)
            } catch (e: InvocationTargetException) {
                Log.e("IxviTro", TAG, e)
            }

        }
    }
}
