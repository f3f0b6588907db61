// Stand-in for MPAndroidChart v3's DataSet: the entries, label and colour of one data set.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class DataSet implements IDataSet {
    private final List<Entry> mValues;
    private final String mLabel;
    /**
     * Unlike MPAndroidChart, whose data sets start with rgb(140, 234, 255).
     */
    private int mColor = Color.rgb(0x33, 0x99, 0xCC);

    public DataSet(List<Entry> values, String label) {
        mValues = values;
        mLabel = label;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mValues.get(index);
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }
}
