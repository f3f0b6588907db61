/*
 * Base screen that subclasses fill in through initLayout and initData. onCreate locks portrait and
 * tints the status bar on Lollipop and later. It then sets a shared layout with a navigation bar
 * and inflates the subclass layout into its container, before binding views and registering with
 * AppManager. It also provides a loading dialog, toasts, keyboard hiding on touch, a permission
 * hook run after each start, and a font scale pinned to the default through getResources.
 */
package com.ixvitro.health.base

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.support.annotation.StringRes
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import butterknife.ButterKnife

import com.ixvitro.health.R
import com.ixvitro.health.activity.PermissionUtils
import com.ixvitro.health.common.ApplicationEx
import com.ixvitro.health.rx.RxBus
import com.ixvitro.health.ui2.ActivityHelper
import com.ixvitro.health.ui2.ToastUtil
import com.ixvitro.health.ui2.UIUtil
import com.ixvitro.health.ui2.statusbar.StatusBarUtils
import com.ixvitro.health.widget.NavigationBar
import com.quick.core.baseapp.baseactivity.RxAppCompatActivity
import com.quick.core.util.app.AppManager

abstract class BaseActivity : RxAppCompatActivity(), NavigationBar.OnNavBarClickListener, BaseView {

	protected var mActivity: BaseActivity? = null
	private var isRequireCheck = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		init(savedInstanceState)
	}

	private fun init(savedInstanceState: Bundle?) {

		ActivityHelper.init(ApplicationEx.getInstance(), this)
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtils.setStatusBarColor(this, R.color.green_02828B)
		}

		// The shared layout must be set first because the navigation bar and container lookups
		// below search it.
		setContentView(R.layout.layout_base)

		val navigationBar = findViewById<NavigationBar>(R.id.navigationBar)
		navigationBar.setOnNavBarClickListener(this)

		val baseContainer = findViewById<FrameLayout>(R.id.baseContainer)

		val contentLayoutResId = initLayout(savedInstanceState)
		// The subclass layout is attached under baseContainer, so its views exist before
		// ButterKnife.bind below looks for them.
		View.inflate(this, contentLayoutResId, baseContainer)

		// Called after the views exist and before initData.
		initPresenter()

		ButterKnife.bind(this)
		mActivity = this

		AppManager.getInstance().addActivity(this)

		initData(savedInstanceState)
	}

	abstract fun initLayout(savedInstanceState: Bundle?): Int
	abstract fun initData(savedInstanceState: Bundle?)
	protected open fun initPresenter() {}

	override fun onBackClick() {
		finish()
	}

	override fun onRightClick() {

	}

	override fun onTitleClick() {

	}


	override fun onTouchEvent(event: MotionEvent): Boolean {
		if (event.action == MotionEvent.ACTION_DOWN) {
			// Only a focused view that still has a window token is passed on, so a tap outside it
			// hides the keyboard; the event still goes to the default handler.
			if (currentFocus != null) {
				if (currentFocus!!.windowToken != null) {
					UIUtil.hideKeyboard(currentFocus!!)
				}
			}
		}
		return super.onTouchEvent(event)
	}

	protected var dialog: Dialog? = null
	override fun showLoadingDialog() {
		// The first call only stores the built dialog; later calls show the stored one unless the
		// activity is finishing.
		if (dialog == null) {
			dialog = com.hss01248.dialog.e.d().a(this).a()
		} else {
			if (!isFinishing) {
				dialog!!.show()
			}
		}
	}

	override fun dismissLoadingDialog() {
		if (dialog != null) {
			if (dialog!!.isShowing && !isFinishing) {
				dialog!!.dismiss()
			}
		}
	}

	fun showToast(s: String) {
		ToastUtil.showToast(s)
	}

	fun showToast(s: String, showLong: Boolean) {
		ToastUtil.showToast(s, if (showLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
	}

	fun showToast(@StringRes id: Int) {
		ToastUtil.showToast(getString(id))
	}

	override fun onStart() {
		super.onStart()
		isRequireCheck = true
	}

	override fun onResume() {
		super.onResume()

		// onStart sets the flag, so the first resume after a start calls requestPermissions. A
		// resume with no start in between just sets the flag back to true, so the next such resume
		// calls it again.
		if (isRequireCheck) {
			isRequireCheck = false
			requestPermissions()
		} else {
			isRequireCheck = true
		}
	}


	protected open fun requestPermissions() {

	}

	override fun onDestroy() {
		AppManager.getInstance().removeActivity(this)
		// Ends the RxBus subscriptions a screen kept under itself (RxBus.addDisposable).
		RxBus.getInstance().removeDisposables(this)
		super.onDestroy()
	}

	/**
	 * 权限请求结果
	 */
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
	                                        grantResults: IntArray) {
		PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults)

		super.onRequestPermissionsResult(requestCode, permissions, grantResults)

	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		if (newConfig.fontScale != 1f) {
			// getResources() resets the font scale to the default
			resources
		}
		super.onConfigurationChanged(newConfig)
	}

	override fun getResources(): Resources {
		var res: Resources = super.getResources()
		// When the scale differs from 1 (say 1.3), the whole configuration is replaced by
		// defaults, leaving fontScale at 1 so later calls skip this block.
		if (res.getConfiguration().fontScale != 1f) {
			var newConfig: Configuration = Configuration();
			newConfig.setToDefaults()//设置默认
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}
}
