package com.ixvitro.health.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Subclasses supply a layout and data setup, as BaseActivity's do; mActivity is the screen the
 * fragment is attached to.
 */
abstract class BaseFragment : Fragment() {

    protected var mActivity: BaseActivity? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = context as? BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(initLayout(savedInstanceState), container, false)
        initPresenter()
        return view
    }

    /**
     * initData runs once the inflated layout is the fragment's view, so its views can be looked up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData(savedInstanceState)
    }

    abstract fun initLayout(savedInstanceState: Bundle?): Int
    abstract fun initData(savedInstanceState: Bundle?)
    protected open fun initPresenter() {}
}
