// Stand-in for MPAndroidChart v3's IndexAxisValueFormatter: labels an axis value by its index in a list.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter implements IAxisValueFormatter {
    private final List<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = new ArrayList<>(values);
    }

    /**
     * The label at index (int) value, or "" outside the list.
     */
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = (int) value;
        return index >= 0 && index < mValues.size() ? mValues.get(index) : "";
    }
}
