package com.ixvitro.health.base

abstract class BaseInteractor<O> {

    var mActivity: BaseActivity? = null
    var mInteractorOutput: O? = null

    abstract fun onCreate()

    abstract fun onDestroy()

    /**
     * Unchecked cast: a wrong output type fails only when the output is used. onCreate runs after
     * both are assigned.
     */
    fun setO(mActivity: BaseActivity?, mInteractorOutput: BaseInteractorOutput?) {
        this.mActivity = mActivity
        this.mInteractorOutput = mInteractorOutput as O?
        onCreate()
    }

    fun unregister() {
        mActivity = null
        mInteractorOutput = null
        // Runs after the fields are cleared, so results arriving later reach no output.
        onDestroy()
    }
}
