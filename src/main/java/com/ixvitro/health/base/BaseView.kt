package com.ixvitro.health.base

/**
 * What every VIPER view offers its presenter and the API callbacks (network2.HttpCallback).
 */
interface BaseView {

    fun showLoadingDialog()

    fun dismissLoadingDialog()
}
