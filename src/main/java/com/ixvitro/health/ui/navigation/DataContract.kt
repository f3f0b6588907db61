/*
 * Contracts for the data tab. The Presenter's one getHistory call fans out to three Interactor
 * fetches; each is answered through its own InteractorOutput method and passed on to the matching
 * View method.
 */
package com.ixvitro.health.ui.navigation

import com.github.mikephil.charting.data.Entry
import com.ixvitro.health.base.BaseInteractor
import com.ixvitro.health.base.BaseInteractorOutput
import com.ixvitro.health.base.BaseView

/**
 * Points are (day index, value); labels are the days' dates, by the same index.
 */
interface DataContract {

    interface View : BaseView {
        fun refreshWeightHistory(points: List<Entry>, referencePoints: List<Entry>, labels: List<String>)
        fun refreshDietaryHistory(points: List<Entry>, labels: List<String>)
        fun refreshStepsHistory(points: List<Entry>, labels: List<String>)
        fun refreshFail()
    }

    interface InteractorOutput : BaseInteractorOutput {
        fun refreshWeightHistory(points: List<Entry>, referencePoints: List<Entry>, labels: List<String>)
        fun refreshDietaryHistory(points: List<Entry>, labels: List<String>)
        /**
         * Only this method carries syncId; the View's version drops it, because the presenter uses
         * it for the step upload.
         */
        fun refreshStepsHistory(points: List<Entry>, labels: List<String>, syncId: Int)
        /**
         * One failure signal serves all three fetches and does not say which one failed.
         */
        fun refreshFail()
    }

    interface Presenter {
        fun getHistory()
    }

    abstract class Interactor : BaseInteractor<InteractorOutput>() {
        abstract fun getWeightHistory()
        abstract fun getDietaryHistory()
        abstract fun getStepsHistory()
    }
}
