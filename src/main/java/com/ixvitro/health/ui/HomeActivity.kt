/*
 * Shows four web pages as tabs, switched from a bottom navigation bar. onCreate sets the layout
 * and then calls initData, which sets up the status bar and the navigation bar, registers the two
 * listeners and fills the ViewPager. Tapping a tab sets the pager's current page. The page-change
 * listener then moves the checked state to the matching menu item. menuItem keeps the last item
 * that was checked, so the next page change knows which one to uncheck.
 */
package com.ixvitro.health.ui

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.ixvitro.health.R
import com.ixvitro.health.adapter.MainPagerAdapter
import com.ixvitro.health.ui2.statusbar.StatusBarUtils
import com.ixvitro.health.widget.BottomNavigationViewHelper
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickFragment
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : AppCompatActivity() {

    // Last menu item checked by onPageSelected; it stays null until the first page change, and
    // that case is handled there.
    var menuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Must run after setContentView, because initData reaches the synthetic views navigation
        // and viewPager from the inflated layout.
        initData()
    }

    fun initData() {
        // 沉浸式状态栏
        StatusBarUtils.setTransparentStatusBar(this)
        BottomNavigationViewHelper.disableShiftMode(navigation)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        viewPager.addOnPageChangeListener(mOnPageChangeListener)
        viewPager.setScroll(false)
        // The listeners are attached before the adapter is set, so page changes made from here on
        // reach onPageSelected.
        setupViewPager(viewPager)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    private fun setupViewPager(viewPager: ViewPager) {
        // The order in which pages are added fixes their pager index (home 0, data 1, group 2, my
        // 3), and the tab listener below relies on these indices. Each call appends four more
        // fragments to lstFragment.
        lstFragment.add(
                QuickFragment.newInstance(
                        QuickBean(
                                "https://h5.app.example/#/index/home",
                                1,
                                1,
                                -1
                        )
                )
        )

        lstFragment.add(
                QuickFragment.newInstance(
                        QuickBean(
                                "https://h5.app.example/#/index/data",
                                -1,
                                1,
                                -1
                        )
                )
        )

        lstFragment.add(
                QuickFragment.newInstance(
                        QuickBean(
                                "https://h5.app.example/#/index/group",
                                -1,
                                1,
                                -1
                        )
                )
        )

        lstFragment.add(
                QuickFragment.newInstance(
                        QuickBean(
                                "https://h5.app.example/#/index/my",
                                -1,
                                1,
                                -1
                        )
                )
        )

        // The adapter gets the fragments in list order, so adapter position matches list index.
        val adapter = MainPagerAdapter(supportFragmentManager)
        for (fragment in lstFragment) {
            adapter.addFragment(fragment)
        }
        viewPager.adapter = adapter
    }

    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            // Each known tab id maps to a page index. Returning true lets the bar show the tab as
            // selected, and false for any other id leaves the selection as it was.
            when (item.itemId) {
                R.id.navigation_home -> {
                    viewPager.currentItem = 0
                    return true
                }
                R.id.navigation_data -> {
                    viewPager.currentItem = 1
                    return true
                }
                R.id.navigation_group -> {
                    viewPager.currentItem = 2
                    return true
                }
                R.id.navigation_my -> {
                    viewPager.currentItem = 3
                    return true
                }
            }
            return false
        }

    }

    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Example: the first tap on the data tab sets page 1. menuItem is still null, so item 0 is
        // unchecked; then item 1 is checked and stored. The position must be a valid menu index,
        // and the pager has exactly four pages to match the four tab ids.
        override fun onPageSelected(position: Int) {
            if (menuItem != null) {
                menuItem!!.isChecked = false
            } else {
                navigation.menu.getItem(0).isChecked = false
            }
            menuItem = navigation.menu.getItem(position)
            menuItem!!.isChecked = true
        }

    }

    // Filled only by setupViewPager; a property initializer still runs at construction, so the
    // list exists before onCreate uses it.
    val lstFragment = mutableListOf<QuickFragment>()


}
