/*
 * Sits between the main view and MainInteractor. Each Presenter call is handed to the interactor,
 * and each InteractorOutput result is handed to the view, with nothing added. Both references are
 * nullable, so any call made while one of them is absent is dropped.
 */
package com.ixvitro.health.ui.main

import com.ixvitro.health.base.BasePresenter
import com.ixvitro.health.entity.request.RedPointRequest
import com.ixvitro.health.entity.response.LoginEntity
import com.ixvitro.health.entity.response.RedPointsEntity

/**
 * Implementing InteractorOutput as well lets this object act as the interactor's output.
 */
class MainPresenter : BasePresenter<MainContract.View, MainInteractor, MainWireframer>(),
        MainContract.Presenter, MainContract.InteractorOutput {

    override fun onCreate() {}

    override fun onDestroy() {}

    override fun getHomeData() {
        mInteractor?.getHomeData()
    }

    override fun silenceLogin() {
        mInteractor?.silenceLogin()
    }

    override fun getUserInfo() {
        mInteractor?.getUserInfo()
    }

    override fun getRedPoints() {
        mInteractor?.getRedPoints()
    }

    override fun removeRedPoints(request: RedPointRequest) {
        mInteractor?.removeRedPoints(request)
    }

    override fun getH5CacheVersion() {
        mInteractor?.getH5CacheVersion()
    }

    override fun getHomeDataSuccess() {
        mView?.getHomeDataSuccess()
    }

    override fun removeRedPointSuccess() {
        mView?.removeRedPointSuccess()
    }

    override fun getUserInfoSuccess(loginEntity: LoginEntity?) {
        mView?.getUserInfoSuccess(loginEntity)
    }

    /**
     * Reached after a new H5 package has been unpacked and its version stored.
     */
    override fun loadUrl() {
        mView?.loadUrl()
    }

    override fun updateRedPoint(list: List<RedPointsEntity>) {
        mView?.updateRedPoint(list)
    }
}
