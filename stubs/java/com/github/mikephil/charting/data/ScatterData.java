// Stand-in for MPAndroidChart v3's ScatterData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.Arrays;

public class ScatterData extends ChartData<IScatterDataSet> {

    public ScatterData(IScatterDataSet... dataSets) {
        // Fixed-size list, unlike the library's growable one.
        super(Arrays.asList(dataSets));
    }
}
