/*
 * Builds a screen's presenter, interactor and wireframer from the activity's own type arguments
 * and wires them together. The presenter gets all three references, and it is registered as the
 * interactor's output when it implements BaseInteractorOutput; then the wireframer starts.
 * onDestroy tears down the presenter, which also unregisters the interactor and wireframer.
 */
package com.ixvitro.health.base

import com.ixvitro.health.ui2.GenericTypeHelper

abstract class BaseViperActivity<P : BasePresenter<*, *, *>, I : BaseInteractor<*>,
        W : BaseWireframer> : BaseActivity() {

    var mPresenter: P? = null
    var mInteractor: I? = null
    var mWireframer: W? = null

    override fun initPresenter() {
        // Indices 0, 1 and 2 follow the P, I, W order of this class's type parameters, and wiring
        // happens only when this activity is a BaseView.
        mPresenter = (GenericTypeHelper.instantiateTypeArgument(this, 0) as P?)
        mInteractor = (GenericTypeHelper.instantiateTypeArgument(this, 1) as I?)
        mWireframer = (GenericTypeHelper.instantiateTypeArgument(this, 2) as W?)
        if (this is BaseView && mPresenter != null) {
            mPresenter!!.setVIW(this, this, mInteractor, mWireframer)
            if (mPresenter is BaseInteractorOutput && mInteractor != null) {
                mInteractor!!.setO(this, mPresenter as BaseInteractorOutput?)
            }
            if (mWireframer != null) {
                mWireframer!!.onCreate()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mPresenter != null) {
            mPresenter!!.unregister()
            mPresenter = null
        }
    }

    fun setPresenter(mPresenter: P) {
        this.mInteractor = GenericTypeHelper.instantiateTypeArgument(mPresenter, 1) as I?
        this.mWireframer = GenericTypeHelper.instantiateTypeArgument(mPresenter, 2) as W?
        if (this is BaseView) {
            mPresenter.setVIW(this, this, mInteractor, mWireframer)
        }
        if (mPresenter is BaseInteractorOutput) {
            mInteractor!!.setO(this, mPresenter)
        }
        this.mPresenter = mPresenter
    }
}
