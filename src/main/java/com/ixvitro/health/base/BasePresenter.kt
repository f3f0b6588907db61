/*
 * Holds a presenter's references to its activity, view, interactor and wireframe. setVIW fills
 * them and then calls onCreate, and unregister releases them before calling onDestroy.
 */
package com.ixvitro.health.base

abstract class BasePresenter<V, I : BaseInteractor<*>, W : BaseWireframer>() {

    var mActivity: BaseActivity? = null
    var mView: V? = null
    var mInteractor: I? = null
    var mWireframe: W? = null

    abstract fun onCreate()

    abstract fun onDestroy()

    fun setVIW(mActivity: BaseActivity?, mView: BaseView, mInteractor: BaseInteractor<*>?, mWireframe: BaseWireframer?) {
        this.mActivity = mActivity
        this.mView = mView as V
        this.mInteractor = mInteractor as I?
        this.mWireframe = mWireframe as W?
        onCreate()
    }

    fun unregister() {
        mActivity = null
        mView = null
        if (mInteractor != null) {
            mInteractor!!.unregister()
            mInteractor = null
        }
        if (mWireframe != null) {
            mWireframe!!.unregister()
            mWireframe = null
        }
        // Runs after every reference has been nulled, so onDestroy cannot reach the view,
        // interactor or wireframe.
        onDestroy()
    }

}
