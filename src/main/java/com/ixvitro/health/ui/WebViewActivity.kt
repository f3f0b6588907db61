/*
 * Shows one QuickFragment web page, described by a QuickBean, in its own activity. go() puts the
 * bean in the intent under the key "bean". initData hides the navigation bar, works out the bean
 * and adds the fragment. The same key holds the bean in the saved instance state, so it survives
 * recreation. The back key is passed to the web layer while one is loaded.
 */
package com.ixvitro.health.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixvitro.health.R
import com.ixvitro.health.base.BaseActivity
import com.ixvitro.health.widget.NavigationBar
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickFragment

class WebViewActivity : BaseActivity() {

    companion object {

        fun go(context: Context, bean: QuickBean) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }

        /**
         * Builds a QuickBean from the URL alone and opens it through the overload above.
         */
        fun go(context: Context, url: String) {
            go(context, QuickBean(url))
        }
    }

    var bean: QuickBean? = null
    private var fragment: QuickFragment? = null


    override fun initData(savedInstanceState: Bundle?) {
        (findViewById(R.id.navigationBar) as NavigationBar).hide()
        // initQuickBean must run first, since addFragment passes the bean it set to the fragment.
        initQuickBean(savedInstanceState)
        addFragment(R.id.frgContent)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        if (bean != null)
            // The bean is saved under the key that initQuickBean and onRestoreInstanceState read
            // back.
            outState!!.putSerializable("bean", bean)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.containsKey("bean"))
            bean = savedInstanceState.getSerializable("bean") as QuickBean
    }

    fun initQuickBean(savedInstanceState: Bundle?) {
        // Saved state wins over the intent. If neither has the key, the current field value is
        // kept.
        bean =
                if (savedInstanceState != null &&
                        savedInstanceState.containsKey("bean")
                )
                // 从bundle中获取model
                    savedInstanceState.getSerializable("bean") as QuickBean
                else if (intent.hasExtra("bean"))
                // 从intent中获取model
                    intent.getSerializableExtra("bean") as QuickBean
                else
                    bean
        if (bean == null) {
            //数据异常
            showToast(getString(R.string.status_data_error))
            finish()
            return
        }
    }

    fun addFragment(containerViewId: Int) {
        fragment = QuickFragment.newInstance(bean)
        supportFragmentManager.beginTransaction().add(containerViewId, fragment!!).commit()
    }

    override fun initLayout(savedInstanceState: Bundle?): Int = R.layout.quick_activity

    /**
     * When the fragment has a web control and the page registered "OnClickBack", the page handles
     * the back event itself. With no web control, the activity finishes.
     */
    override fun onBackPressed() {
        val webControl = fragment?.webloaderControl
        if (webControl != null) {
            //加载过了，就判断是不是有拦截事件
            if (webControl.autoCallbackEvent.isRegist("OnClickBack")) {
                webControl.autoCallbackEvent.onClickBack()
            } else {
                //没有拦截事件，有上一页就加载上一页
                webControl.loadLastPage(false)
            }
        } else {
            finish()
        }
    }

}
