/*
 * Contracts for the main screen's layers. The Presenter drives the View and hands work to the
 * Interactor, which reports back through InteractorOutput; the Presenter implements
 * InteractorOutput and passes each result on to the View.
 */
package com.ixvitro.health.ui.main

import com.ixvitro.health.base.BaseInteractor
import com.ixvitro.health.base.BaseInteractorOutput
import com.ixvitro.health.base.BaseView
import com.ixvitro.health.entity.request.RedPointRequest
import com.ixvitro.health.entity.response.LoginEntity
import com.ixvitro.health.entity.response.RedPointsEntity

interface MainContract {

    interface View : BaseView {
        fun getHomeDataSuccess()
        fun removeRedPointSuccess()
        fun getUserInfoSuccess(loginEntity: LoginEntity?)
        fun loadUrl()
        /**
         * These two View methods have no InteractorOutput counterpart, so no interactor result
         * reaches them through this contract.
         */
        fun loadGroupUrl(url: String)
        fun loadHomeUrl(url: String)
        fun updateRedPoint(list: List<RedPointsEntity>)
    }

    interface InteractorOutput : BaseInteractorOutput {
        fun getHomeDataSuccess()
        fun removeRedPointSuccess()
        fun getUserInfoSuccess(loginEntity: LoginEntity?)
        fun loadUrl()
        fun updateRedPoint(list: List<RedPointsEntity>)
    }

    interface Presenter {
        fun getHomeData()
        fun silenceLogin()
        fun getUserInfo()
        fun getRedPoints()
        fun removeRedPoints(request: RedPointRequest)
        fun getH5CacheVersion()
    }

    /**
     * An abstract class rather than an interface, extending BaseInteractor typed by
     * InteractorOutput; implementations report through its mInteractorOutput.
     */
    abstract class Interactor : BaseInteractor<InteractorOutput>() {
        abstract fun getHomeData()
        abstract fun silenceLogin()
        abstract fun getUserInfo()
        abstract fun getRedPoints()
        abstract fun removeRedPoints(request: RedPointRequest)
        abstract fun getH5CacheVersion()
    }
}
