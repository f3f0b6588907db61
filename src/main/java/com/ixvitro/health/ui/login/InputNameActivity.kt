/*
 * Asks for a nickname, opening the keyboard on the field shortly after the screen starts, and
 * passes the trimmed, non-empty name on to InputPhoneNumActivity.
 */
package com.ixvitro.health.ui.login

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import com.ixvitro.health.R
import com.ixvitro.health.base.BaseActivity
import com.ixvitro.health.ui2.StringUtils
import com.ixvitro.health.ui2.UIUtil
import com.ixvitro.health.widget.NavigationBar

class InputNameActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<NavigationBar>(R.id.navigationBar).hide()
        val etName = findViewById<EditText>(R.id.name)
        // The keyboard is requested on the name field after a 200 ms delay rather than
        // immediately.
        UIUtil.showKeyboardDelayed(etName, 200L)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.next).setOnClickListener {
            // Input made only of whitespace trims to empty and shows the toast instead of
            // navigating.
            val name = findViewById<EditText>(R.id.name).text.toString().trim()
            if (StringUtils.isEmpty(name)) {
                showToast("昵称不能为空")
            } else {
                val intent = Intent(this@InputNameActivity, InputPhoneNumActivity::class.java)
                // The name is passed under the key name, the same key that CreatePwdActivity reads
                // in setUserInfo.
                intent.putExtra("name", name)
                startActivity(intent)
            }
        }
    }

    override fun initLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_input_name
    }
}
