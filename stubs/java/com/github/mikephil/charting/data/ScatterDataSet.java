// Stand-in for MPAndroidChart v3's ScatterDataSet.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

import java.util.List;

public class ScatterDataSet extends DataSet implements IScatterDataSet {
    private IShapeRenderer mShapeRenderer;

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /**
     * Null (the default) draws each point as a small square.
     */
    @Override
    public IShapeRenderer getShapeRenderer() {
        return mShapeRenderer;
    }

    public void setShapeRenderer(IShapeRenderer shapeRenderer) {
        mShapeRenderer = shapeRenderer;
    }
}
