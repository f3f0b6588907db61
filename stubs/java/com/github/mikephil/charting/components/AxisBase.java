// Stand-in for MPAndroidChart v3's AxisBase: an axis and the formatter of its labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    private IAxisValueFormatter mValueFormatter;

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        mValueFormatter = valueFormatter;
    }

    /**
     * Null until set: the chart then draws no labels on this axis.
     */
    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
