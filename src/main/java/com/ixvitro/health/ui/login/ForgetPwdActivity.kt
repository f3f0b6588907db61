/*
 * Takes a mobile number for password recovery and formats it as three, four and four digits
 * separated by spaces as the user types. Once the spaces are stripped and the number passes the
 * empty check and the mobile-format check, a verification code request is sent with actionType 2.
 * A successful response opens InputSmsCodeActivity with the bare number and the same actionType.
 */
package com.ixvitro.health.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.ixvitro.health.R
import com.ixvitro.health.api.http.UserApiImpl
import com.ixvitro.health.base.BaseActivity
import com.ixvitro.health.entity.request.SmsCodeRequest
import com.ixvitro.health.entity.response.BaseResponse
import com.ixvitro.health.network2.HttpCallback
import com.ixvitro.health.ui2.PhoneUtils
import com.ixvitro.health.ui2.StringUtils
import com.ixvitro.health.widget.NavigationBar

class ForgetPwdActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<NavigationBar>(R.id.navigationBar).hide()
        findViewById<EditText>(R.id.phoneNum).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            // Inserts a space after the 3rd and 7th digit while typing, and removes it again when deleting
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Length of the whole text after the edit, including any spaces that were already
                // inserted.
                val length = s.toString().length
                // When count is 0, nothing was inserted. A deletion that leaves a trailing separator,
                // such as "138 1" becoming "138 ", is cut to "138" or to 8 characters.
                if (count == 0) {
                    if (length == 4) {
                        findViewById<EditText>(R.id.phoneNum).setText(s!!.subSequence(0, 3))
                    }
                    if (length == 9) {
                        findViewById<EditText>(R.id.phoneNum).setText(s!!.subSequence(0, 8))
                    }
                }
                // When one typed character brings the text to length 4 or 9, a space is placed
                // before it, so 1381 becomes 138 1 and 138 12345 becomes 138 1234 5. setText
                // reports the whole new text as inserted, so the nested call sees a count above 1
                // and changes nothing more.
                if (count == 1) {
                    if (length == 4) {
                        val first4 = s?.subSequence(0, 3)
                        val end4 = s?.subSequence(3, length)
                        findViewById<EditText>(R.id.phoneNum).setText("$first4 $end4")
                    }
                    if (length == 9) {
                        val first9 = s?.subSequence(0, 8)
                        val end9 = s?.subSequence(8, length)
                        findViewById<EditText>(R.id.phoneNum).setText("$first9 $end9")
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                // Keeps the cursor at the end after each change, including the changes made by
                // setText in onTextChanged.
                findViewById<EditText>(R.id.phoneNum).setSelection(
                        findViewById<EditText>(R.id.phoneNum).text.toString().length)
                // A length of 13 means 11 digits plus the two inserted spaces, which is the full
                // formatted length.
                if (findViewById<EditText>(R.id.phoneNum).text.toString().length == 13) {
                    findViewById<ImageView>(R.id.phoneRight).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.phoneRight).visibility = View.GONE
                }
            }
        })

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.next).setOnClickListener {
            // The formatting spaces are removed, so only digits reach validation and the request.
            val phoneNum = findViewById<EditText>(R.id.phoneNum).text
                    .toString().trim().replace(" ", "")
            if (StringUtils.isEmpty(phoneNum)) {
                showToast("手机号不能为空")
            } else if (!PhoneUtils.isMobileNumber(phoneNum)) {
                showToast("请填写正确的手机号码")
            } else {
                sendVerifyCode(phoneNum)
            }
        }
    }

    private fun sendVerifyCode(phoneNum: String) {
        val request = SmsCodeRequest()
        // The value 2 is sent in the request and also passed on as the actionType extra, so the
        // next screen receives the same value.
        request.actionType = 2
        request.mobile = phoneNum
        UserApiImpl.getInstance()
                .sendVerifyCode(request, object : HttpCallback<BaseResponse>() {
                    override fun onFailure(t: Throwable?, error: String?) {}

                    override fun onResponse(response: BaseResponse?) {
                        // Navigation happens only in onResponse; onFailure leaves the user on this
                        // screen without any message.
                        val intent = Intent(this@ForgetPwdActivity, InputSmsCodeActivity::class.java)
                        intent.putExtra("phoneNum", phoneNum)
                        intent.putExtra("actionType", 2)
                        startActivity(intent)
                    }
                })
    }

    override fun initLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_forget_pwd
    }
}
