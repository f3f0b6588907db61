/*
 * Shows toasts through one stored application context, and does not show the same text again
 * within 2.5 seconds. init must be called first: until then showToast returns silently, while
 * showResource throws on the null context. The last toast, text and show time are shared by all
 * callers, so cancel only dismisses the most recently created toast.
 */
package com.ixvitro.health.ui2

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastUtil {

    private var toast: Toast? = null
    private var lastMessage: String? = null
    private var lastTime: Long = 0
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context
    }

    @JvmOverloads
    fun showResource(stringid: Int, duration: Int = Toast.LENGTH_SHORT) {
        showToast(appContext!!.getString(stringid), duration)
    }

    // The same message is shown again only after 2.5 seconds
    @JvmOverloads
    fun showToast(message: String?, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.CENTER) {
        if (appContext == null) {
            return
        }
        if (message == null) {
            return
        }
        if (message != lastMessage) {
            toast = Toast.makeText(appContext!!, message, duration)
            toast!!.setGravity(gravity, 0, 0)
            toast!!.show()
            lastTime = System.currentTimeMillis()
        } else if (System.currentTimeMillis() - lastTime > 2500) {
            toast = Toast.makeText(appContext!!, message, duration)
            toast!!.setGravity(gravity, 0, 0)
            toast!!.show()
            lastTime = System.currentTimeMillis()
        }
        lastMessage = message
    }

    fun cancel() {
        if (toast != null) {
            toast!!.cancel()
        }
    }

}
