/*
 * Takes the verification code for the number passed from the previous screen and then either
 * registers the account or hands the code on to password creation. The extras phoneNum, pwd,
 * actionType and name arrive by intent; actionType 1 leads to registerUser and any other value to
 * CreatePwdActivity. After a successful registration the returned auth tokens and user object are
 * kept in ApplicationEx and PreferenceHelper. setUserInfo then sends the display name, and its
 * response opens the reg/index page in the web view. Each request starts only from the previous
 * request's onResponse.
 */
package com.ixvitro.health.ui.login

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.ixvitro.health.R
import com.ixvitro.health.api.http.UserApiImpl
import com.ixvitro.health.base.BaseActivity
import com.ixvitro.health.common.ApplicationEx
import com.ixvitro.health.common.Config
import com.ixvitro.health.ui2.StringUtils
import com.ixvitro.health.entity.request.RegisterRequest
import com.ixvitro.health.entity.request.SetUserRequest
import com.ixvitro.health.entity.response.BaseResponse
import com.ixvitro.health.ui.WebViewActivity as H5Activity
import com.ixvitro.health.prefs.PreferenceHelper
import com.ixvitro.health.network2.HttpCallback
import com.quick.jsbridge.bean.QuickBean
import kotlinx.android.synthetic.main.activity_input_sms_code.*

class InputSmsCodeActivity : BaseActivity(){

    // Copied from the intent in initData and read later by the click handler, and by setUserInfo
    // for the masked fallback name.
    var phoneNum: String? = null
    var pwd: String? = null

    override fun initData(savedInstanceState: Bundle?) {
        navigationBar.setNaviBarBackground(ContextCompat.getColor(this,R.color.green_02828B))
        navigationBar.setBackIcon(R.drawable.icon_arrow_left)
        navigationBar.setDividerLineVisibility(View.GONE)
        navigationBar.setRightTextColor(ContextCompat.getColor(this,R.color.white))
        phoneNum = intent.getStringExtra("phoneNum")
        pwd = intent.getStringExtra("pwd")
        // Defaults to 0 when the extra is missing, which sends the click handler down the
        // CreatePwdActivity branch.
        val actionType = intent.getIntExtra("actionType",0)
        smsCodeTip.text = "我们向"+phoneNum+"发送了一个验证码。请在该消息中输入验证码。"

        next.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val smsCode = smsCode.text.toString().trim()
                if (StringUtils.isEmpty(smsCode)){
                    showToast("短信验证码不能为空")
                    return
                }
                // Registration needs no further input because the password was already collected.
                // Other flows still need a new password, so the code is forwarded to the next
                // screen instead.
                if (actionType == 1){
                    registerUser(actionType ,phoneNum,pwd,smsCode)
                }else{
                    startActivity(Intent(this@InputSmsCodeActivity, CreatePwdActivity::class.java).apply {
                        this.putExtra("actionType",actionType)
                        this.putExtra("verifyCode",smsCode)
                        this.putExtra("phoneNum",phoneNum)
                        // intent here is this activity's own intent, because Intent has no intent
                        // property, so the received name is passed along unchanged.
                        this.putExtra("name",intent.getStringExtra("name"))
                    })
                }
            }
        })

    }

    private fun registerUser(
        actionType: Int,
        phoneNum: String?,
        pwd: String?,
        verifyCode: String
    ) {
        var registerRequest = RegisterRequest().apply {
            this.actionType = actionType
            this.mobile = phoneNum
            this.passwordNew = pwd
            this.verifyCode = verifyCode
        }
        UserApiImpl.getInstance().registerUser(registerRequest,object : HttpCallback<BaseResponse>(){
            override fun onResponse(response: BaseResponse?) {
                // Tokens go both to the in-memory application object and to preferences, and they
                // are set before setUserInfo sends its request. A null response stores null for
                // each.
                ApplicationEx.getInstance().auth = response?.auth
                ApplicationEx.getInstance().auth2 = response?.auth2
                PreferenceHelper.getInstance().putString("auth",response?.auth)
                PreferenceHelper.getInstance().putString("auth2",response?.auth2)
                // The whole response object is stored under the user key.
                PreferenceHelper.getInstance().putObject("user",response)
                showToast("创建密码成功")
                // Only actionType 1 continues to profile setup. Other values return to
                // LoginActivity, where CLEAR_TOP closes the activities above an existing
                // LoginActivity instance.
                if (actionType == 1){
                    setUserInfo()
                }else{
                    startActivity(Intent(this@InputSmsCodeActivity.mActivity,LoginActivity::class.java).apply {
                        this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    })
                }
            }

            override fun onFailure(throwable: Throwable?, message: String?) {

            }
        })
    }

    private fun setUserInfo() {
        var setUserRequest = SetUserRequest()
        val basicInfo = SetUserRequest.BasicInfo()
        // The display name is the nickname of the first sign-up step, else the masked phone number.
        basicInfo.name = intent.getStringExtra("name") ?: StringUtils.maskPhone(phoneNum)
        setUserRequest.basicInfo = basicInfo
        UserApiImpl.getInstance().setUserInfo(setUserRequest,object : HttpCallback<BaseResponse>(){
            override fun onResponse(response: BaseResponse?) {
                startActivity(Intent(this@InputSmsCodeActivity.mActivity,H5Activity::class.java).apply {
                    // Opens the reg/index page under the configured H5 base, passed to the web
                    // view as a QuickBean extra named bean.
                    this.putExtra("bean", QuickBean(Config.getH5PageUrl() + "reg/index",-1,0,-1))
                })
            }

            override fun onFailure(throwable: Throwable?, message: String?) {

            }
        })
    }

    override fun initLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_input_sms_code
    }
}
