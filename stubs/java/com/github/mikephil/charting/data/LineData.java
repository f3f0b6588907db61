// Stand-in for MPAndroidChart v3's LineData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;

public class LineData extends ChartData<ILineDataSet> {

    public LineData(ILineDataSet... dataSets) {
        // Fixed-size list, unlike the library's growable one.
        super(Arrays.asList(dataSets));
    }
}
