// Stand-in for MPAndroidChart v3's LineDataSet.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * None of the library's line styling setters.
 */
public class LineDataSet extends DataSet implements ILineDataSet {

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }
}
