/*
 * Presents the data tab: getHistory starts the three history fetches, and each result is relayed
 * to the view. A steps result also triggers uploadSteps. It compares the step service's daily
 * counts since registration with the history's dates, then sends the days the history lacks,
 * tagged with the history's syncId.
 */
package com.ixvitro.health.ui.navigation

import com.github.mikephil.charting.data.Entry
import com.ixvitro.health.api.http.TaskApiImpl
import com.ixvitro.health.base.BasePresenter
import com.ixvitro.health.common.ApplicationEx
import com.ixvitro.health.entity.request.StepsRequest
import com.ixvitro.health.entity.response.BaseResponse
import com.ixvitro.health.network2.HttpCallback
import com.ixvitro.health.ui2.DateUtil
import org.json.JSONArray

class DataPresenter : BasePresenter<DataContract.View, DataInteractor, DataWireframer>(),
        DataContract.Presenter, DataContract.InteractorOutput {

    override fun onCreate() {}

    override fun onDestroy() {}

    override fun getHistory() {
        mInteractor?.getWeightHistory()
        mInteractor?.getDietaryHistory()
        mInteractor?.getStepsHistory()
    }

    override fun refreshWeightHistory(points: List<Entry>, referencePoints: List<Entry>, labels: List<String>) {
        mView?.refreshWeightHistory(points, referencePoints, labels)
    }

    override fun refreshDietaryHistory(points: List<Entry>, labels: List<String>) {
        mView?.refreshDietaryHistory(points, labels)
    }

    override fun refreshStepsHistory(points: List<Entry>, labels: List<String>, syncId: Int) {
        mView?.refreshStepsHistory(points, labels)
        // The chart is drawn first and then compared: the labels just drawn are the days the
        // server already has.
        uploadSteps(labels, syncId)
    }

    override fun refreshFail() {
        mView?.refreshFail()
    }

    /**
     * Uploads the days since registration that the step service has counted and the history
     * (its labels are the days it holds) does not, so the next history includes them. The server
     * keeps the first count it gets for a day, so only finished days go, up to yesterday: today's
     * count is still growing.
     */
    private fun uploadSteps(labels: List<String>, syncId: Int) {
        // Without an interactor, user or registration time there is no start date, so nothing is
        // uploaded.
        val registerTime = mInteractor?.userInfo?.registerTime ?: return
        val stepService = ApplicationEx.getInstance().sportStepInterface ?: return
        // registerTime is in seconds and is scaled to milliseconds; for example, 1,600,000,000
        // becomes 1,600,000,000,000. The service is then asked for offRegDays days from that date.
        val counted = JSONArray(stepService.getTodaySportStepArrayByStartDateAndDays(
                DateUtil.getDateByOffset(registerTime.toLong() * 1000, 0), mInteractor!!.offRegDays))
        val items = ArrayList<StepsRequest.Item>()
        for (i in 0 until counted.length()) {
            val day = counted.getJSONObject(i)
            // This is a plain string match, so the service's dates must be written exactly as the
            // labels are for a day to count as present.
            if (day.getString("date") !in labels) {
                val item = StepsRequest.Item()
                item.handInTime = day.getString("date")
                item.steps = day.getInt("steps")
                items.add(item)
            }
        }
        // No request is made when every counted day is already in the history.
        if (items.isEmpty()) return
        val request = StepsRequest()
        request.syncId = syncId
        request.items = items
        TaskApiImpl.getInstance().uploadSteps(request, object : HttpCallback<BaseResponse>() {
            // Results are ignored. Days that fail to upload are still missing from the next
            // history, so that refresh sends them again.
            override fun onResponse(response: BaseResponse?) {}

            override fun onFailure(e: Throwable?, reason: String?) {}
        })
    }
}
