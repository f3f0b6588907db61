/*
 * Does the same wiring as the activity base, but for fragments, passing the fragment's mActivity
 * as the activity. The presenter is released in onDestroyView, so its lifetime follows the
 * fragment's view rather than the fragment itself.
 */
package com.ixvitro.health.base

import com.ixvitro.health.ui2.GenericTypeHelper

abstract class BaseViperFragment<P : BasePresenter<*, *, *>, I : BaseInteractor<*>,
        W : BaseWireframer> : BaseFragment() {

    var mPresenter: P? = null
    var mInteractor: I? = null
    var mWireframer: W? = null

    override fun initPresenter() {
        mPresenter = (GenericTypeHelper.instantiateTypeArgument(this, 0) as P?)
        mInteractor = (GenericTypeHelper.instantiateTypeArgument(this, 1) as I?)
        mWireframer = (GenericTypeHelper.instantiateTypeArgument(this, 2) as W?)
        if (this is BaseView && mPresenter != null) {
            mPresenter!!.setVIW(mActivity, this, mInteractor, mWireframer)
            if (mPresenter is BaseInteractorOutput && mInteractor != null) {
                mInteractor!!.setO(mActivity, mPresenter as BaseInteractorOutput?)
            }
            if (mWireframer != null) {
                mWireframer!!.onCreate()
            }
        }
    }


    override fun onDestroyView() {
        // Unregistered before super.onDestroyView, so the presenter drops its references before
        // the superclass's own teardown runs.
        if (mPresenter != null) {
            mPresenter!!.unregister()
            mPresenter = null
        }
        super.onDestroyView()
    }
}
