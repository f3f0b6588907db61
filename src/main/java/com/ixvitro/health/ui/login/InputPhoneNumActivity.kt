/*
 * Collects a phone number and password for a new account, then asks the server to text a
 * verification code to that number. A text watcher on the phone field inserts a space after the
 * third and seventh digits as the user types, removes it again on backspace, and shows phoneRight
 * only when the field holds 13 characters. The password toggle switches the password field between
 * masked and visible input. Tapping next strips spaces and validates in a fixed order, and only a
 * fully valid form reaches sendVerifyCode, whose response opens the code-entry screen with
 * actionType 1.
 */
package com.ixvitro.health.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.ixvitro.health.R
import com.ixvitro.health.api.http.UserApiImpl
import com.ixvitro.health.base.BaseActivity
import com.ixvitro.health.ui2.PhoneUtils
import com.ixvitro.health.ui2.StringUtils
import com.ixvitro.health.entity.request.SmsCodeRequest
import com.ixvitro.health.entity.response.BaseResponse
import com.ixvitro.health.network2.HttpCallback
import kotlinx.android.synthetic.main.activity_input_phone.*

class InputPhoneNumActivity : BaseActivity() {

    // Tracks whether the password is shown in plain text; it starts false to match the masked
    // field, and each toggle tap flips it.
    var isShowPwd = false

    override fun initLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_input_phone
    }

    override fun initData(savedInstanceState: Bundle?) {
        navigationBar.hide()
        phoneNum.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // setText inside onTextChanged puts the cursor at the start, so after every change
                // the cursor is moved back to the end.
                phoneNum.setSelection(phoneNum.text.toString().length)

                // Thirteen characters means eleven digits plus the two inserted spaces, as in "123
                // 4567 8901".
                if (phoneNum.text.toString().length == 13){
                    phoneRight.visibility = View.VISIBLE
                }else{
                    phoneRight.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Groups the number as "xxx xxxx xxxx" while typing and removes the space again on delete
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val length = s.toString().length
                // count 0 means characters were removed. Deleting the digit after a space leaves
                // "123 " (length 4) or "123 4567 " (length 9), and the trailing space is cut so
                // that the next backspace removes a digit.
                if (count == 0) {
                    if (length == 4) {
                        phoneNum.setText(s!!.subSequence(0, 3))
                    }
                    if (length == 9) {
                        phoneNum.setText(s!!.subSequence(0, 8))
                    }
                }
                // count 1 means one character was typed. A fourth digit gives "1234", which is
                // rewritten as "123 4", and a digit typed after "123 4567" gives length 9, which
                // becomes "123 4567 8". The setText call fires this watcher again with count equal
                // to the whole new length, so neither branch runs twice. Pasted text, where count
                // is above 1, is left unformatted.
                if (count == 1) {
                    if (length == 4) {
                        val s1 = s?.subSequence(0, 3).toString()
                        val s2 = s?.subSequence(3, length).toString()
                        phoneNum.setText("$s1 $s2")
                    }
                    if (length == 9) {
                        val s1 = s?.subSequence(0, 8).toString()
                        val s2 = s?.subSequence(8, length).toString()
                        phoneNum.setText("$s1 $s2")
                    }
                }

            }

        })

        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        showPwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!isShowPwd){
                    pwd.inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    showPwd.text = getString(R.string.hide)
                    isShowPwd = true
                }else{
                    pwd.inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                    showPwd.text = getString(R.string.show)
                    isShowPwd = false
                }
                // Keeps the cursor at the end of the password after the input type has been
                // changed.
                pwd.setSelection(pwd.text.toString().length)
            }
        })

        next.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Spaces are removed so that the inserted grouping and any space in the password
                // are not counted; "123 4567 8901" becomes "12345678901" before validation.
                val phoneNum = phoneNum.text.toString().trim().replace(" ","")
                val pwd = pwd.text.toString().trim().replace(" ","")
                // Checks run from top to bottom and only the first one that fails shows a toast:
                // empty phone, phone format as judged by PhoneUtils, empty password, then a
                // password shorter than six characters.
                when{
                    StringUtils.isEmpty(phoneNum) ->{
                        showToast("手机号不能为空")
                    }
                    !PhoneUtils.isMobileNumber(phoneNum) ->{
                        showToast("请填写正确的手机号码")
                    }
                    StringUtils.isEmpty(pwd) ->{
                        showToast("密码不能为空")
                    }
                    pwd.length < 6 -> {
                        showToast("密码长度至少为6个字符")
                    }
                    else ->{
                        sendVerifyCode(phoneNum,pwd)
                    }
                }
            }
        })

    }

    // Overrides BaseActivity's right-click hook to open ForgetPwdActivity.
    override fun onRightClick() {
        startActivity(Intent(mActivity, ForgetPwdActivity::class.java))
    }

    // actionType 1 is the value that InputSmsCodeActivity treats as registration; the phone and
    // password stay in this closure until the response arrives.
    private fun sendVerifyCode(phoneNum: String, pwd: String) {
        var smsCodeRequest = SmsCodeRequest().apply {
            this.actionType = 1
            this.mobile = phoneNum
        }
        UserApiImpl.getInstance().sendVerifyCode(smsCodeRequest, object : HttpCallback<BaseResponse>() {
            override fun onResponse(response: BaseResponse?) {
                // The next screen opens only after a response. Phone, password and the nickname
                // of the first step travel as extras because registration happens there.
                startActivity(Intent(this@InputPhoneNumActivity.mActivity, InputSmsCodeActivity::class.java).apply {
                    this.putExtra("phoneNum",phoneNum)
                    this.putExtra("pwd",pwd)
                    // Forwards the name extra this activity was started with. LoginDefaultActivity
                    // starts this screen without one, so null is passed on in that case.
                    this.putExtra("name",intent.getStringExtra("name"))
                    this.putExtra("actionType",1)
                })
            }

            override fun onFailure(throwable: Throwable?, message: String?) {

            }
        })
    }

}
