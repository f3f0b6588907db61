/*
 * Collects a new password and submits it with the phone number, verification code and action type
 * that this screen receives as intent extras. On a successful registration response, the returned
 * auth and auth2 values are kept in the application object and in preferences, along with the
 * phone number. When actionType is 1, the flow continues as a chain of callbacks: the name extra
 * is sent as user info, then the user profile is fetched and saved as a LoginEntity under "user",
 * and a web page is opened. Any other actionType returns to LoginActivity.
 */
package com.ixvitro.health.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ixvitro.health.R
import com.ixvitro.health.api.http.UserApiImpl
import com.ixvitro.health.base.BaseActivity
import com.ixvitro.health.common.ApplicationEx
import com.ixvitro.health.common.Config
import com.ixvitro.health.entity.request.RegisterRequest
import com.ixvitro.health.entity.request.SetUserRequest
import com.ixvitro.health.entity.response.BaseResponse
import com.ixvitro.health.entity.response.LoginEntity
import com.ixvitro.health.entity.response.UserEntity
import com.ixvitro.health.network2.HttpCallback
import com.ixvitro.health.prefs.PreferenceHelper
import com.ixvitro.health.ui.WebViewActivity as H5Activity
import com.ixvitro.health.ui2.StringUtils
import com.ixvitro.health.widget.NavigationBar
import com.quick.jsbridge.bean.QuickBean

class CreatePwdActivity : BaseActivity() {
    /**
     * False while the password field is masked; each tap on showPwd flips it and switches both the
     * input type and the button label to match.
     */
    var isShowPwd = false

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<NavigationBar>(R.id.navigationBar).hide()
        findViewById<EditText>(R.id.pwd).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // Six or more characters, counted before trimming, show the phoneRight check mark;
                // shorter input hides it again.
                if (findViewById<EditText>(R.id.pwd).text.toString().length >= 6) {
                    findViewById<ImageView>(R.id.phoneRight).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.phoneRight).visibility = View.GONE
                }
            }
        })

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.showPwd).setOnClickListener {
            if (!isShowPwd) {
                findViewById<EditText>(R.id.pwd).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                findViewById<TextView>(R.id.showPwd).text = getString(R.string.hide)
                isShowPwd = true
            } else {
                findViewById<EditText>(R.id.pwd).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                findViewById<TextView>(R.id.showPwd).text = getString(R.string.show)
                isShowPwd = false
            }
            // Places the cursor after the last character once the input type has been switched,
            // whichever way the toggle went.
            findViewById<EditText>(R.id.pwd).setSelection(
                    findViewById<EditText>(R.id.pwd).text.toString().length)
        }

        // Extras from the previous step. actionType falls back to 0 when absent, which takes the
        // LoginActivity branch after registration because only 1 leads to setUserInfo.
        val actionType = intent.getIntExtra("actionType", 0)
        val verifyCode = intent.getStringExtra("verifyCode")
        val phoneNum = intent.getStringExtra("phoneNum")

        findViewById<ImageView>(R.id.next).setOnClickListener {
            // Surrounding whitespace is trimmed, so a password made only of spaces is reported as
            // empty instead of being sent.
            val pwd = findViewById<EditText>(R.id.pwd).text.toString().trim()
            if (StringUtils.isEmpty(pwd)) {
                showToast("密码不能为空")
            } else {
                registerUser(actionType, phoneNum, pwd, verifyCode)
            }
        }
    }

    private fun registerUser(actionType: Int, phoneNum: String, pwd: String, verifyCode: String) {
        val request = RegisterRequest()
        request.actionType = actionType
        request.mobile = phoneNum
        request.passwordNew = pwd
        request.verifyCode = verifyCode
        UserApiImpl.getInstance().registerUser(request, object : HttpCallback<BaseResponse>() {
            override fun onFailure(t: Throwable?, error: String?) {}

            override fun onResponse(response: BaseResponse?) {
                // Tokens are stored before any follow-up call starts, so setUserInfo and
                // getUserInfo only run after both the application object and preferences hold the
                // new auth values.
                ApplicationEx.getInstance().auth = response?.auth
                ApplicationEx.getInstance().auth2 = response?.auth2
                PreferenceHelper.getInstance().putString("auth", response?.auth)
                PreferenceHelper.getInstance().putString("auth2", response?.auth2)
                PreferenceHelper.getInstance().putString("phone_num", phoneNum)
                showToast("创建密码成功")
                if (actionType == 1) {
                    setUserInfo()
                } else {
                    val intent = Intent(mActivity, LoginActivity::class.java)
                    // NEW_TASK with CLEAR_TOP brings an existing LoginActivity instance forward
                    // and closes the screens stacked above it in that task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
            }
        })
    }

    private fun setUserInfo() {
        val request = SetUserRequest()
        val basicInfo = SetUserRequest.BasicInfo()
        // Only the name is filled in. It is read from this screen's own intent under the key name,
        // the same key InputNameActivity writes.
        basicInfo.name = intent.getStringExtra("name")
        request.basicInfo = basicInfo
        UserApiImpl.getInstance().setUserInfo(request, object : HttpCallback<BaseResponse>() {
            override fun onFailure(t: Throwable?, error: String?) {}

            override fun onResponse(response: BaseResponse?) {
                // The profile is fetched only once the user-info update has responded, which keeps
                // the three calls strictly in order.
                getUserInfo()
            }
        })
    }

    override fun initLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_create_pwd
    }

    private fun getUserInfo() {
        UserApiImpl.getInstance().getUserInfo(object : HttpCallback<UserEntity>() {
            override fun onFailure(t: Throwable?, error: String?) {}

            override fun onResponse(response: UserEntity?) {
                // A null profile skips saving to preferences, but the registration web page below
                // is still opened.
                if (response != null) {
                    val loginEntity = LoginEntity()
                    loginEntity.userInfo = response.basicInfo
                    // setGoalWeight runs on the basicInfo object held by loginEntity before it is
                    // saved, so the stored object includes its effect.
                    loginEntity.userInfo.setGoalWeight()
                    PreferenceHelper.getInstance().putObject("user", loginEntity)
                }
                val intent = Intent(mActivity, H5Activity::class.java)
                // The page address is the configured H5 base with reg/index appended; the bean
                // travels to the web view screen as the bean extra.
                val bean = QuickBean(Config.getH5PageUrl() + "reg/index", -1, 0, -1)
                intent.putExtra("bean", bean)
                startActivity(intent)
            }
        })
    }
}
