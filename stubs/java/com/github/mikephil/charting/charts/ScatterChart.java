// Stand-in for MPAndroidChart v3's ScatterChart: each point drawn by its data set's shape renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

public class ScatterChart extends Chart<ScatterData> {

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without a shape renderer a point is a square 8dp wide centred on it.
     */
    @Override
    protected void drawData(Canvas canvas) {
        float half = 4 * mDensity;
        for (int i = 0; i < getData().getDataSetCount(); i++) {
            IScatterDataSet set = getData().getDataSetByIndex(i);
            mRenderPaint.setColor(set.getColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                float x = toPixelX(entry.getX());
                float y = toPixelY(entry.getY());
                if (set.getShapeRenderer() != null) {
                    set.getShapeRenderer().renderShape(canvas, set, mViewPortHandler, x, y, mRenderPaint);
                } else {
                    // A set without a renderer gets an 8dp square here; MPAndroidChart's
                    // ScatterDataSet starts with a square renderer of its own, sized by the set.
                    canvas.drawRect(x - half, y - half, x + half, y + half, mRenderPaint);
                }
            }
        }
    }
}
