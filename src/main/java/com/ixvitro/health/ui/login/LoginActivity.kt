package com.ixvitro.health.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.ixvitro.health.R
import com.ixvitro.health.api.http.UserApiImpl
import com.ixvitro.health.base.BaseActivity
import com.ixvitro.health.common.ApplicationEx
import com.ixvitro.health.entity.request.LoginRequest
import com.ixvitro.health.entity.response.LoginEntity
import com.ixvitro.health.network2.HttpCallback
import com.ixvitro.health.prefs.PreferenceHelper
import com.ixvitro.health.ui.main.MainActivity
import com.ixvitro.health.ui2.PhoneUtils
import com.ixvitro.health.ui2.StringUtils
import kotlinx.android.synthetic.main.activity_login.*

/**
 * Logs in with phone number and password. On success the tokens and the user are kept and
 * MainActivity opens on a cleared back stack.
 */
class LoginActivity : BaseActivity() {

    override fun initLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_login
    }

    override fun initData(savedInstanceState: Bundle?) {
        navigationBar.hide()
        phoneNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                phoneNum.setSelection(phoneNum.text.toString().length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Groups the number "xxx xxxx xxxx" as InputPhoneNumActivity does: a typed 4th or 9th
            // character gets a space before it, and a space left last by a delete is cut.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val length = s.toString().length
                if (length == 4 || length == 9) {
                    if (count == 0) phoneNum.setText(s!!.subSequence(0, length - 1))
                    if (count == 1) phoneNum.setText("${s!!.subSequence(0, length - 1)} ${s.subSequence(length - 1, length)}")
                }
            }
        })

        back.setOnClickListener { finish() }
        forgetPwd.setOnClickListener { startActivity(Intent(mActivity, ForgetPwdActivity::class.java)) }
        login.setOnClickListener {
            val phoneNum = phoneNum.text.toString().trim().replace(" ", "")
            val pwd = pwd.text.toString().trim()
            // The same checks and toasts as the sign-up screens; only the first failure is shown.
            when {
                StringUtils.isEmpty(phoneNum) -> showToast("手机号不能为空")
                !PhoneUtils.isMobileNumber(phoneNum) -> showToast("请填写正确的手机号码")
                StringUtils.isEmpty(pwd) -> showToast("密码不能为空")
                else -> login(phoneNum, pwd)
            }
        }
    }

    private fun login(phoneNum: String, pwd: String) {
        val request = LoginRequest()
        request.mobile = phoneNum
        request.password = pwd
        UserApiImpl.getInstance().login(request, object : HttpCallback<LoginEntity>() {
            override fun onResponse(response: LoginEntity?) {
                ApplicationEx.getInstance().auth = response?.auth
                ApplicationEx.getInstance().auth2 = response?.auth2
                PreferenceHelper.getInstance().putString("auth", response?.auth)
                PreferenceHelper.getInstance().putString("auth2", response?.auth2)
                response?.userInfo?.setGoalWeight()
                PreferenceHelper.getInstance().putObject("user", response)
                PreferenceHelper.getInstance().putBoolean("isLogin", true)
                startActivity(Intent(mActivity, MainActivity::class.java).apply {
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
            }

            // HttpCallback itself shows the server's message, e.g. a 422 for a wrong password.
            override fun onFailure(throwable: Throwable?, message: String?) {}
        })
    }
}
