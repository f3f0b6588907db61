/*
 * Runs the app's main screen: a bottom navigation bar tied to a ViewPager of three web pages and
 * one native data page. The layout and the set of pages depend on the cached login. Once 84 days
 * have passed since registration, the group tab and page are dropped, so the my page moves from
 * index 3 to index 2. Pages are built once, either at startup from the cached login or when the
 * presenter first reports user info. Tab taps, RxBus events and presenter red-point results then
 * drive page switches, JavaScript refreshes and the badge counts on the group and my tabs.
 */
package com.ixvitro.health.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.design.internal.BottomNavigationItemView
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import com.google.common.util.concurrent.RateLimiter
import com.ixvitro.health.R
import com.ixvitro.health.adapter.MainPagerAdapter
import com.ixvitro.health.base.BaseViperActivity
import com.ixvitro.health.common.AppDoubleBackExit
import com.ixvitro.health.common.Config
import com.ixvitro.health.common.Constants
import com.ixvitro.health.entity.request.RedPointRequest
import com.ixvitro.health.entity.response.LoginEntity
import com.ixvitro.health.entity.response.RedPointsEntity
import com.ixvitro.health.model.CountBean
import com.ixvitro.health.model.LabelBean
import com.ixvitro.health.permission.PermissionDialog
import com.ixvitro.health.permission.PermissionUtil
import com.ixvitro.health.prefs.PreferenceHelper
import com.ixvitro.health.rx.RxBus
import com.ixvitro.health.ui.DebugSettingsActivity
import com.ixvitro.health.ui.WebViewActivity as H5Activity
import com.ixvitro.health.ui.navigation.DataFragment
import com.ixvitro.health.ui2.DateUtil
import com.ixvitro.health.ui2.ToastUtil
import com.ixvitro.health.widget.BottomNavigationViewHelper
import com.quick.core.util.device.DensityUtil
import com.quick.core.util.statusbar.StatusBarUtil
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.bridge.JSBridge
import com.quick.jsbridge.view.QuickFragment
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_main.*
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * Besides the presenter's view callbacks, it handles WeChat SDK responses and layout changes. The
 * layout-change handling toggles the bottom bar.
 */
class MainActivity : BaseViperActivity<MainPresenter, MainInteractor, MainWireframer>(), View.OnLayoutChangeListener, MainContract.View, IWXAPIEventHandler{
    /**
     * Last visible-frame height seen by possiblyResizeChildOfContent; it starts at 0, so the first
     * call always counts as a change.
     */
    var usableHeightPrevious: Int = 0

    private var api: IWXAPI? = null
    /**
     * Menu item checked by the last onPageSelected; while null, item 0 is the one unchecked.
     */
    var menuItem: MenuItem? = null
    var badgeMy: Badge? = null
    /**
     * Stays null when there is no group tab, because initBadge skips it.
     */
    var badgeGroup: Badge? = null

    var adapter: MainPagerAdapter? = null
    var dataFragment: Fragment? = null
    /**
     * Pages in adapter order; a page's position here is the index that tabs, RxBus labels and
     * badge checks use.
     */
    val lstFragment: MutableList<Fragment> = ArrayList()
    var homeFragment: QuickFragment? = null
    var groupFragment: QuickFragment? = null
    var myFragment: QuickFragment? = null
    var mPagerAdapter: PagerAdapter? = null
    /**
     * True while the group tab and page exist. It picks the my page index (3 or 2) and gates the
     * topic badge.
     */
    var showGroup: Boolean = true

    /**
     * Each selection first asks the presenter for red points, throttled by redPointLimiter. Web
     * tabs get a JavaScript refresh before switching. Returning true marks the item selected; an
     * unknown id returns false and leaves the selection unchanged.
     */
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            if (redPointLimiter.tryAcquire()){
                mPresenter?.getRedPoints()
            }
            when (item.itemId) {
                R.id.navigation_home -> {
                    refreshData(homeFragment?.quickWebView)
                    viewPager.currentItem = 0

                    return true
                }
                R.id.navigation_data -> {
                    viewPager.currentItem = 1
                    return true
                }
                R.id.navigation_group -> {
                    refreshData(groupFragment?.quickWebView)
                    viewPager.currentItem = 2

                    (badgeGroup as View).visibility = View.INVISIBLE
                    badgeGroup?.setBadgeNumber(0)
                    return true
                }
                R.id.navigation_my -> {
                    refreshData(myFragment?.quickWebView)
                    //用户未入组时，则显示我的页面
                    if (showGroup){
                        // With a group page the order is home, data, group, my; without one it is
                        // home, data, my.
                        viewPager.currentItem = 3
                    }else{
                        viewPager.currentItem = 2
                    }
                    return true
                }

            }
            return false
        }
    }

    private val mOnPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Checks the menu item at the same position as the page, so the menu order must match the
        // lstFragment order.
        override fun onPageSelected(position: Int) {
            if (menuItem != null) {
                menuItem!!.isChecked = false
            } else {
                (navigation.menu.getItem(0)).isChecked = false
            }
            menuItem = navigation.menu.getItem(position)

            menuItem!!.isChecked = true
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    var loginEntity: LoginEntity? = null // 登录实体
    /**
     * RateLimiter.tryAcquire() returns false at once instead of waiting, so taps beyond about
     * three per second skip the red-point request.
     */
    var redPointLimiter = RateLimiter.create(3.0) // 每秒限流3次

    override fun getHomeDataSuccess() {
    }

    override fun removeRedPointSuccess() {

    }

    /**
     * The layout must be chosen before any view exists. The login read here is then reused by
     * initData and initPage. Example: registerTime 1,700,000,000 (seconds) becomes milliseconds;
     * once now passes that moment plus 84 days, the group-less layout is returned.
     */
    override fun initLayout(savedInstanceState: Bundle?): Int {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        loginEntity = PreferenceHelper.getInstance().getObject("user",LoginEntity::class.java)
        if (loginEntity?.userInfo != null) {
            // Assumes registerTime is present and numeric whenever userInfo exists; otherwise !!
            // or toLong() throws.
            val registerTime = loginEntity!!.userInfo!!.registerTime!!.toLong()
            if (DateUtil.now() > DateUtil.addDays(registerTime * 1000, 84)) {
                showGroup = false
                return R.layout.activity_main_1
            }
        }

        return R.layout.activity_main
    }

    /**
     * Order matters: listeners and badges are set before initPage, which may run here or later
     * from getUserInfoSuccess.
     */
    @SuppressLint("RestrictedApi")
    override fun initData(savedInstanceState: Bundle?) {

        StatusBarUtil.initStatusBar(this)
        navigationBar.hide()
        BottomNavigationViewHelper.disableShiftMode(navigation)

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        viewPager.addOnPageChangeListener(mOnPageChangeListener)

        viewPager.setScroll(false)
        // All pages stay alive off screen, so their web views keep their state when tabs switch.
        viewPager.offscreenPageLimit = 4

        // Badges must exist before any red-point result reaches updateRedPoint.
        initBadge()

        mPresenter!!.getHomeData()
        mPresenter!!.silenceLogin()
        // The permission dialog is shown while the "autoStartFirst" preference is unset or true.
        if(PreferenceHelper.getInstance().getBooleanWithDefault("autoStartFirst",true)){
            showPermissionDialog()
        }

        // Without a cached login, page setup waits for getUserInfoSuccess.
        if (loginEntity != null)
            initPage()

        mPresenter?.getUserInfo()
    }

    /**
     * The group badge and itemGroup are created only when showGroup is true; the my badge is
     * always created. White count on red, anchored to the top end of the tab item.
     */
    fun initBadge(){
        // init group badge
        if (showGroup) {
            val navigationItemView = navigation.findViewById<BottomNavigationItemView>(R.id.navigation_group)
            itemGroup = navigationItemView

            badgeGroup = QBadgeView(this).bindTarget(navigationItemView)
            badgeGroup?.setBadgeTextColor(ContextCompat.getColor(this, R.color.white))
                ?.setExactMode(false)
                ?.setBadgeBackgroundColor(ContextCompat.getColor(this, R.color.red))
                ?.setBadgeGravity(Gravity.END or Gravity.TOP)
                ?.setBadgePadding(8F, true)
            badgeGroup?.setBadgeNumber(0)
        }
        //init my badge
        val navigationItemView = navigation.findViewById<BottomNavigationItemView>(R.id.navigation_my)
        itemMy = navigationItemView

        badgeMy = QBadgeView(this).bindTarget(navigationItemView)
        badgeMy?.setBadgeTextColor(ContextCompat.getColor(this, R.color.white))
            ?.setExactMode(false)
            ?.setBadgeBackgroundColor(ContextCompat.getColor(this, R.color.red))
            ?.setBadgeGravity(Gravity.END or Gravity.TOP)
            ?.setBadgePadding(8F, true)
        badgeMy?.setBadgeNumber(0)

    }

    /**
     * Builds the pages and subscribes to RxBus. It may open the profile-completion web page, then
     * requests the H5 cache version and red points.
     */
    fun initPage(){
        setupViewPager(viewPager)

        initEvent()

        //需要完善用户资料
        if (loginEntity?.userInfo?.needSetUserInfo == 1 && PreferenceHelper.getInstance().getBooleanWithDefault("needSetUserInfo",true)) {
            // Opens the registration page when the server flags needSetUserInfo == 1 and the local
            // "needSetUserInfo" preference is unset or true.
            val intent = Intent(mActivity, H5Activity::class.java)
            val bean = QuickBean(Config.getH5PageUrl() + "reg/index", -1, 0, -1)
            intent.putExtra("bean", bean)
            startActivity(intent)
        }
        mPresenter!!.getH5CacheVersion()
        mPresenter?.getRedPoints()
    }

    var itemGroup: BottomNavigationItemView?= null
    var itemMy: BottomNavigationItemView? = null


    /**
     * If a login was cached, initPage has already run and the report is ignored. Otherwise the
     * first reported entity is stored and the pages are built.
     */
    override fun getUserInfoSuccess(loginEntity: LoginEntity?) {
        if(this.loginEntity == null){
            this.loginEntity = loginEntity
            initPage()
        }
    }

    /**
     * The subscriptions are registered with RxBus under this activity through addDisposable. The
     * error consumers are empty, so errors are dropped.
     */
    fun initEvent(){
        // 跳转切换tab;
        val labelDisposable: Disposable = RxBus.getInstance().subscribe2(LabelBean::class.java, Consumer { label ->
            when (label.value) {
                "my" -> {
                    viewPager.currentItem = 3
                }
                "data" -> {
                    viewPager.currentItem = 1
                }
                "group" -> {
                    viewPager.currentItem = 2
                    // Switching to the group page through the bus also asks the server to clear
                    // the topic red point, with count 0.
                    val item = RedPointRequest.Item()
                    item.category = Constants.RedPoint.TOPIC
                    item.count = 0
                    val request = RedPointRequest()
                    request.item = item
                    mPresenter?.removeRedPoints(request)
                }
            }
        }, Consumer {})

        // badgeNumber置零
        val countDisposable: Disposable = RxBus.getInstance().subscribe2(CountBean::class.java, Consumer { count ->
            when (count.count) {
                // A CountBean names which red point to clear: topic hides the group badge, letters
                // hide the my badge.
                Constants.RedPoint.TOPIC -> {
                    (badgeGroup as View).visibility = View.INVISIBLE
                    badgeGroup?.setBadgeNumber(0)
                }
                Constants.RedPoint.LETTERS -> {
                    (badgeMy as View).visibility = View.INVISIBLE
                    badgeMy?.setBadgeNumber(0)
                }
            }
        }, Consumer {})

        RxBus.getInstance().addDisposable(this, labelDisposable)
        RxBus.getInstance().addDisposable(this, countDisposable)
    }


    /**
     * Measured widths are only known after layout. Both badges shift by 30% of the group item's
     * width: a 200 px item gives a 60 px offset. Without a group tab itemGroup is null, so neither
     * badge is shifted.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        val width = itemGroup?.measuredWidth
        if (width != null) {
            badgeGroup?.setGravityOffset((width*0.3).toFloat(), 0F, false);
            badgeMy?.setGravityOffset((width*0.3).toFloat(), 0F, false)
        }
    }

    /**
     * The dialog appears only when PermissionUtil reports at least one item.
     */
    private fun showPermissionDialog(){
        var permissionItems = PermissionUtil.getPermissionItems(this@MainActivity)
        if (permissionItems.size > 0){
            PermissionDialog(this@MainActivity,permissionItems).show()
        }
    }

    /**
     * The right-hand action opens the debug settings screen.
     */
    override fun onRightClick() {
        startActivity(Intent(this@MainActivity, DebugSettingsActivity::class.java))
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onReq(req: BaseReq?) {

    }

    /**
     * Creates home, data, optional group and my pages, in that order, and hands them to a new
     * adapter.
     */
    private fun setupViewPager(viewPager: ViewPager) {

        val homeUrl = Config.getH5PageUrl() + "index/home"
        homeFragment = QuickFragment.newInstance(QuickBean(homeUrl, -1, 0, 1))
        dataFragment = DataFragment()

        val groupUrl = Config.getH5PageUrl() + "index/group"
        groupFragment = QuickFragment.newInstance(QuickBean(groupUrl, -1, -1, -1))

        val myUrl = Config.getH5PageUrl() + "index/my"
        myFragment = QuickFragment.newInstance(QuickBean(myUrl, -1, -1, -1))


        lstFragment.add(homeFragment!!)
        lstFragment.add(dataFragment!!)

        //用户未入组时，则显示我的页面
        if (loginEntity?.userInfo != null) {
            //没到时间
            // A layout chosen with the group tab (no cached login then) keeps the group page until
            // the next start, so that the pages match its tabs and badges.
            if (showGroup || DateUtil.now() < DateUtil.addDays(loginEntity!!.userInfo!!.registerTime!!.toLong()*1000,84))
                lstFragment.add(groupFragment!!)
            else
                showGroup = false
        } else {
            // Without userInfo, initLayout also chose the layout with the group tab, so the group
            // page is always added here.
            lstFragment.add(groupFragment!!)
        }
        lstFragment.add(myFragment!!)

        // Fragments are added in lstFragment order, fixing each page's index.
        adapter = MainPagerAdapter(supportFragmentManager)
        for (fragment in lstFragment) {
            adapter!!.addFragment(fragment)
        }

        viewPager.adapter = adapter
    }

    override fun onBackPressed() {
        AppDoubleBackExit.onBack(this)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onResp(resp: BaseResp?) {
        // A null response gives a null errCode and falls through to the unknown message.
        val result = when (resp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> R.string.errcode_success
            BaseResp.ErrCode.ERR_USER_CANCEL -> R.string.errcode_cancel
            BaseResp.ErrCode.ERR_AUTH_DENIED -> R.string.errcode_deny
            BaseResp.ErrCode.ERR_UNSUPPORT -> R.string.errcode_unsupported
            else -> R.string.errcode_unknown
        }

        ToastUtil.showResource(result)
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Both bottoms must be non-zero, so unlaid-out states are ignored. The bar hides when the
        // bottom shrinks by more than the screen height and shows when it grows by as much.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > DensityUtil.getScreenHeight(this)) {
            navigation.visibility = View.GONE
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > DensityUtil.getScreenHeight(this)) {
            navigation.visibility = View.VISIBLE
        }
    }

    /**
     * Example: root height 2000 and usable height 1200 give a difference of 800, more than 2000 /
     * 4 = 500, so the bar hides. Nothing happens while the usable height is unchanged.
     */
    private fun possiblyResizeChildOfContent() {
        var usableHeight = computeUsableHeight()
        if (usableHeight != usableHeightPrevious) {
            var usableHeightSansKeyboard = container.rootView.height
            var heightDifference = usableHeightSansKeyboard - usableHeight
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                navigation.visibility = View.GONE

            } else {
                // keyboard probably just became hidden
                navigation.visibility = View.VISIBLE
            }
            container.requestLayout()
            usableHeightPrevious = usableHeight
        }
    }


    /**
     * Requires initPage to have run, since the home and my fragments are dereferenced with !!.
     * Only the group fragment's loader is null-checked.
     */
    override fun loadUrl() {
        val homeUrl = Config.getH5PageUrl() + "index/home"
        homeFragment!!.webloaderControl.wv.loadUrl(homeUrl)
        if (groupFragment!!.webloaderControl != null) {
            val groupUrl = Config.getH5PageUrl() + "index/group"
            groupFragment!!.webloaderControl.wv.loadUrl(groupUrl)
        }
        val myUrl = Config.getH5PageUrl() + "index/my"
        myFragment!!.webloaderControl.wv.loadUrl(myUrl)

    }

    override fun loadGroupUrl(url: String) {
        groupFragment!!.webloaderControl.wv.loadUrl(url)
    }

    override fun loadHomeUrl(url: String) {
        homeFragment!!.webloaderControl.wv.loadUrl(url)
    }

    /**
     * 刷新页面红点
     **/
    override fun updateRedPoint(list: List<RedPointsEntity>) {
        // Other categories are ignored, and badges are only raised here, never hidden. The topic
        // count goes to the group badge unless the group page is showing; continue then skips the
        // letters check.
        for (item in list){
            if (showGroup) {
                if (viewPager.currentItem != 2 && item.category == Constants.RedPoint.TOPIC) {
                    (badgeGroup as View).visibility = View.VISIBLE
                    badgeGroup?.setBadgeNumber(item.count)
                    continue
                }
            }

            // Letter counts go to the my badge unless the my page is current, at index 3 with a
            // group page or 2 without.
            if (item.category == Constants.RedPoint.LETTERS){
                if (showGroup) {
                    if (viewPager.currentItem != 3){
                        (badgeMy as View).visibility = View.VISIBLE
                        badgeMy?.setBadgeNumber(item.count)
                    }
                } else {
                    if (viewPager.currentItem != 2){
                        (badgeMy as View).visibility = View.VISIBLE
                        badgeMy?.setBadgeNumber(item.count)
                    }
                }
            }
        }
    }

    /**
     * Height of the window's visible frame; it shrinks when the soft keyboard covers part of the
     * window.
     */
    private fun computeUsableHeight(): Int {
        var r = Rect()
        container.getWindowVisibleDisplayFrame(r)
        return (r.bottom - r.top)
    }

    private fun execJs(view: WebView){
        // Calls the page's global fetchData function.
        JSBridge.execJs(view, "javascript:fetchData();")
    }

    private fun refreshData(view: WebView?){
        // A null view, such as a page not yet built, is skipped; otherwise the page's
        // window.refreshData() runs.
        if (view != null){
            JSBridge.execJs(view, "javascript:window.refreshData();")
        }
    }
}
