/*
 * Shows the data tab's three charts and asks the presenter for their history once the layout is
 * set up. Each refresh replaces one chart's data, labels its x axis by index with the dates, and
 * redraws it. A failure clears all three charts.
 */
package com.ixvitro.health.ui.navigation

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.ixvitro.health.R
import com.ixvitro.health.base.BaseViperFragment
import com.ixvitro.health.ui2.ToastUtil
import com.ixvitro.health.widget.RectangleScatterShapeRenderer
import kotlinx.android.synthetic.main.fragment_data.*

/**
 * The data tab: weight, diet and steps history as charts.
 */
class DataFragment : BaseViperFragment<DataPresenter, DataInteractor, DataWireframer>(), DataContract.View {

    // Kept for the fragment's life and never reset, so after the first failure the later ones stay
    // silent.
    private var failShown = false

    override fun initLayout(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_data
    }

    override fun initData(savedInstanceState: Bundle?) {
        // These texts show whenever a chart has no data, including after refreshFail has cleared
        // it.
        weightChart.setNoDataText("暂无体重数据")
        dietChart.setNoDataText("暂无饮食数据")
        stepsChart.setNoDataText("暂无运动数据")
        mPresenter?.getHistory()
    }

    /**
     * The user's weights first, then the reference curve towards the goal.
     */
    override fun refreshWeightHistory(points: List<Entry>, referencePoints: List<Entry>, labels: List<String>) {
        val weights = LineDataSet(points, "体重")
        weights.setColor(color())
        val reference = LineDataSet(referencePoints, "参考体重")
        reference.setColor(Color.LTGRAY)
        weightChart.setData(LineData(weights, reference))
        // Maps an x value to the label at that index; for example, a point at x = 2 is labelled
        // with labels[2].
        weightChart.getXAxis().setValueFormatter(IndexAxisValueFormatter(labels))
        // Needed after setData so that the chart redraws with the new set.
        weightChart.invalidate()
    }

    /**
     * Each day's level 1..3, drawn as short bars.
     */
    override fun refreshDietaryHistory(points: List<Entry>, labels: List<String>) {
        val levels = ScatterDataSet(points, "饮食")
        levels.setColor(color())
        levels.setShapeRenderer(RectangleScatterShapeRenderer())
        dietChart.setData(ScatterData(levels))
        dietChart.getXAxis().setValueFormatter(IndexAxisValueFormatter(labels))
        dietChart.invalidate()
    }

    override fun refreshStepsHistory(points: List<Entry>, labels: List<String>) {
        val steps = LineDataSet(points, "步数")
        steps.setColor(color())
        // Replaces whatever set the chart held before.
        stepsChart.setData(LineData(steps))
        stepsChart.getXAxis().setValueFormatter(IndexAxisValueFormatter(labels))
        stepsChart.invalidate()
    }

    /**
     * Empties the charts; of several failures only the first is told.
     */
    override fun refreshFail() {
        // All three charts are cleared whichever fetch failed, so one failure also wipes charts
        // that were already drawn.
        weightChart.clear()
        dietChart.clear()
        stepsChart.clear()
        if (!failShown) {
            failShown = true
            ToastUtil.showToast("数据加载失败")
        }
    }

    override fun showLoadingDialog() {
        // Delegates to the host activity and does nothing when there is none.
        mActivity?.showLoadingDialog()
    }

    override fun dismissLoadingDialog() {
        mActivity?.dismissLoadingDialog()
    }

    private fun color(): Int {
        // context!! throws if a result arrives after the fragment has lost its context.
        return ContextCompat.getColor(context!!, R.color.green_02828B)
    }
}
