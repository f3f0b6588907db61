/*
 * Entry screen that offers login or account creation, each opening its own activity, with a terms
 * sentence beneath them. The sentence is partly underlined and opens a manual page in the web view
 * when tapped.
 */
package com.ixvitro.health.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.View.OnClickListener
import com.ixvitro.health.R
import com.ixvitro.health.base.BaseActivity
import com.ixvitro.health.ui.WebViewActivity as H5Activity
import com.quick.jsbridge.bean.QuickBean
import kotlinx.android.synthetic.main.activity_login_default.*

class LoginDefaultActivity : BaseActivity() {

    override fun initLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_login_default
    }


    override fun initData(savedInstanceState: Bundle?) {
        navigationBar.hide()
        val spannableString = SpannableString("轻点“登录”、“创建帐号”即代表我同意远山医护的软件使用及服务条款。")
        // Underlines characters from index 24 up to, but not including, 33. The range fits this
        // exact sentence, so any change to the text means recounting the indices.
        spannableString.setSpan(UnderlineSpan(),24,33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        moreTip.text = spannableString
        login.setOnClickListener(object : OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(mActivity,LoginActivity::class.java))
            }
        })
        createAccount.setOnClickListener(object : OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(mActivity,InputPhoneNumActivity::class.java))
            }
        })

        // The whole TextView responds to taps, not just the underlined part, because the listener
        // is set on moreTip rather than on a ClickableSpan.
        moreTip.setOnClickListener(object : OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(mActivity,H5Activity::class.java).apply {
                    this.putExtra("bean",QuickBean("https://h5.app.example/#/manual",-1,0))
                })
            }
        })
    }
}
