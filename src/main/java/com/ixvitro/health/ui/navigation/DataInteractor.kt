/*
 * Loads the saved login record and turns the server's weight, dietary and step histories into
 * chart points and axis labels, which it hands to mInteractorOutput. onCreate has to run first,
 * because it fills loginEntity, userInfo and offRegDays, and every fetch reads these for its start
 * time and date labels. Each get*History call builds a fresh request that starts at the
 * registration time and sends it through TaskApiImpl. It then maps the returned items to Entry
 * points whose x is the list index. On an AUTH_OVERDUE failure the method calls itself again; on
 * any other failure it reports refreshFail.
 */
package com.ixvitro.health.ui.navigation

import android.util.Log
import com.github.mikephil.charting.data.Entry
import com.ixvitro.health.api.http.TaskApiImpl
import com.ixvitro.health.common.Constants
import com.ixvitro.health.network.ApiException
import com.ixvitro.health.network2.HttpCallback
import com.ixvitro.health.entity.request.BaseRequest
import com.ixvitro.health.entity.response.DietaryEntity
import com.ixvitro.health.entity.response.ListResponse
import com.ixvitro.health.entity.response.ListWeightResponse
import com.ixvitro.health.entity.response.LoginEntity
import com.ixvitro.health.entity.response.StepsEntity
import com.ixvitro.health.entity.response.WeightEntity
import com.ixvitro.health.prefs.PreferenceHelper
import com.ixvitro.health.ui2.DateUtil

class DataInteractor : DataContract.Interactor() {

    var loginEntity: LoginEntity? = null
    var userInfo: LoginEntity.UserInfo? = null
    /**
     * Whole days from registration to now, set in onCreate; it stays 0 when no user is stored.
     */
    var offRegDays: Int = 0
    var request: BaseRequest = BaseRequest()

    override fun onCreate() {
        loginEntity = PreferenceHelper.getInstance().getObject("user", LoginEntity::class.java)
        loginEntity?.let {
            userInfo = it.userInfo
            val now = DateUtil.now()
            // registerTime is multiplied by 1000, so it is treated as seconds. The !! throws if a
            // stored user has no registerTime.
            offRegDays = DateUtil.getDaysBetween(now, userInfo?.registerTime!!.toLong() * 1000).toInt()
        }
    }
    /**
     * Derives a target weight from the stored weight divided by 1000. For example, a weight of
     * 80000 with a BMI of 26 gives 80 - 6.4 = 73.6, and with a BMI of 22 it gives 80 - 4 = 76. It
     * throws if bmiValue or weight is null.
     */
    fun getGoalWeight(): Float {
        val bmiValue = loginEntity?.userInfo?.bmiValue
        val weight = loginEntity?.userInfo?.weight
        val realWeight = ((weight?.div(1000)))?.toFloat()

        // BMI above 24: aim for 8% less weight, otherwise 5% less
        val goalWeight = when {
            // A BMI of exactly 24 falls into the 5% branch.
            bmiValue!! > 24 -> {
                realWeight!! - (realWeight * 0.08)
            }
            else -> {
                realWeight!! - (realWeight * 0.05)
            }
        }
        return goalWeight.toFloat()
    }

    override fun getWeightHistory() {
        // This local request hides the field of the same name. If userInfo is null, the request
        // goes out with no filter.
        val request = BaseRequest()
        val filter = BaseRequest.Filter()
        userInfo?.let {
            filter.startTime = it.registerTime!!.toLong()
            filter.pageIdx = 0
            // Asks for everything as one page, index 0, of up to 3650 items.
            filter.pageSize = 3650
            request.filter = filter
        }
        TaskApiImpl.getInstance().getWeightHistory(request, object : HttpCallback<ListWeightResponse<WeightEntity>>() {
            override fun onResponse(response: ListWeightResponse<WeightEntity>?) {
                val yVals = ArrayList<Entry>()
                val yVals2 = ArrayList<Entry>()
                val xVals = ArrayList<String>()
                val goalWeight = loginEntity?.userInfo?.goalWeight
                // A stored goalWeight of 0 counts as unset, so the goal derived by getGoalWeight
                // is used in its place.
                val targetWeight  = if(goalWeight == 0f) getGoalWeight() else goalWeight
                if (response != null) {
                    val datas = response.items
                    if (datas != null) {
                        if (datas.isNotEmpty()) {
                            for (i in datas.indices) {

                                // The x value is the item's position in the response, not its
                                // date.
                                val weight = (datas[i].weight / 1000).toFloat()
                                yVals.add(Entry(i.toFloat(), weight))
                            }
                        }
                    }
                    if(response.referenceData!=null && response.referenceData.data.isNotEmpty()){
                        val firstWeight = loginEntity?.userInfo?.weight
                        val referencePercents = response.referenceData.data

                        // The gap from the first weight to the target, negative when the target is
                        // lower.
                        val targetFirst = targetWeight!! - (firstWeight!!.toDouble() /1000)

                        // reference curve: moves from the initial weight towards the goal by the given percentage
                        for (i in referencePercents.indices) {
                            // With a first weight of 80000 and a target of 73.6, the gap is -6.4.
                            // A percent of 100 plots 80, 25 plots 80 - 6.4 * 0.75 = 75.2, and 0
                            // plots 73.6. So the percent is the share of the gap still left.
                            val weight = ((firstWeight.toDouble() / 1000) + (targetFirst * (1 - (referencePercents[i].toDouble() / 100)))).toFloat()
                            yVals2.add(Entry(i.toFloat(), weight))
                            // One label per reference point: the registration date shifted by
                            // offset i.
                            xVals.add(DateUtil.getDateByOffset(loginEntity?.userInfo?.registerTime!!.toLong() * 1000, i).toString())
                        }
                        // Past 84 days, the labels are extended from the end of the reference data
                        // up to offRegDays inclusive, so the axis reaches today. Only xVals grows
                        // here; yVals2 keeps its length.
                        if(offRegDays > 84){
                            if(referencePercents.size <= offRegDays){
                                for (i in referencePercents.size..offRegDays) {
                                    xVals.add(DateUtil.getDateByOffset(userInfo?.registerTime!!.toLong() * 1000, i).toString())
                                }
                            }
                        }
                    }
                }
                // This runs even for a null response, so the chart gets empty lists rather than no
                // callback.
                mInteractorOutput?.refreshWeightHistory(yVals, yVals2, xVals)
            }

            override fun onFailure(throwable: Throwable?, msg: String?) {
                val weightException = throwable as? ApiException
                // error code 9: request again
                if (weightException?.code == Constants.ErrorCode.AUTH_OVERDUE) {
                    // The retry builds a new request from the current userInfo.
                    getWeightHistory()
                } else {
                    mInteractorOutput?.refreshFail()
                }
            }
        })
    }

    override fun getDietaryHistory() {
        val request = BaseRequest()
        val filter = BaseRequest.Filter()
        userInfo?.let {
            filter.startTime = it.registerTime!!.toLong()
            filter.pageIdx = 0
            filter.pageSize = 3650
            request.filter = filter
        }
        TaskApiImpl.getInstance().getDietaryHistory(request, object : HttpCallback<ListResponse<DietaryEntity>>() {
            override fun onResponse(response: ListResponse<DietaryEntity>?) {
                val yVals = ArrayList<Entry>()
                val xVals = ArrayList<String>()
                // Missing or empty items still produce a callback, with empty lists.
                if (response == null || response.items == null || response.items.isEmpty())
                    mInteractorOutput?.refreshDietaryHistory(yVals, xVals)
                else {
                    val datas = response.items
                    var level: Int
                    for (i in datas.indices) {
                        val data = datas[i]
                        var totalAmount = 0
                        var level2Amount = 0
                        for (item in data.datas) {
                            totalAmount += item.amount
                            // level2Amount weights each item's score - 1 by its amount.
                            level2Amount += item.amount * (item.score - 1)
                        }
                        // The level is the amount-weighted mean of score - 1, rounded. For
                        // example, amount 2 with score 1 plus amount 1 with score 3 gives 2 / 3 ≈
                        // 0.67, which rounds to 1. An empty datas list gives 0 / 0.0 = NaN, which
                        // Math.round turns into 0.
                        level = Math.round(1.0 * level2Amount / totalAmount).toInt()
                        Log.d("DataInteractor", "level = $level")
                        // Level 0 plots as 1 and level 1 as 2; every other level, negative ones
                        // included, plots as 3.
                        if (level == 0)
                            yVals.add(Entry(i.toFloat(), 1f))
                        else if (level == 1)
                            yVals.add(Entry(i.toFloat(), 2f))
                        else
                            yVals.add(Entry(i.toFloat(), 3f))
                        // The label is the day's date string exactly as the server sent it.
                        xVals.add(data.date)
                    }
                    mInteractorOutput?.refreshDietaryHistory(yVals, xVals)
                }
            }

            override fun onFailure(throwable: Throwable?, msg: String?) {
                val apiException = throwable as? ApiException
                if (apiException?.code == Constants.ErrorCode.AUTH_OVERDUE) {
                    getDietaryHistory()
                } else {
                    mInteractorOutput?.refreshFail()
                }
            }
        })
    }

    override fun getStepsHistory() {
        val request = BaseRequest()
        val filter = BaseRequest.Filter()
        userInfo?.let {
            filter.startTime = it.registerTime!!.toLong()
            filter.pageIdx = 0
            filter.pageSize = 3650
            request.filter = filter
        }
        TaskApiImpl.getInstance().getStepsHistory(request, object : HttpCallback<ListResponse<StepsEntity>>() {
            override fun onResponse(response: ListResponse<StepsEntity>?) {
                val yVals = ArrayList<Entry>()
                val xVals = ArrayList<String>()
                // Stays 0 when there are no items.
                var syncId = 0
                if (response == null || response.items == null || response.items.isEmpty())
                    mInteractorOutput?.refreshStepsHistory(yVals, xVals, syncId)
                else {
                    val datas = response.items
                    for (i in datas.indices) {
                        val data = datas[i]
                        val steps = data.steps.toFloat()
                        yVals.add(Entry(i.toFloat(), steps))
                        xVals.add(data.handInTime)
                    }
                    // The id of the last item, in response order, is passed on as syncId.
                    syncId = datas.last().id
                    mInteractorOutput?.refreshStepsHistory(yVals, xVals, syncId)
                }
            }

            override fun onFailure(throwable: Throwable?, msg: String?) {
                val apiException = throwable as? ApiException
                // Retries the same way the weight and dietary fetches do.
                if (apiException?.code == Constants.ErrorCode.AUTH_OVERDUE) {
                    getStepsHistory()
                } else {
                    mInteractorOutput?.refreshFail()
                }
            }
        })
    }

    override fun onDestroy() {

    }
}
