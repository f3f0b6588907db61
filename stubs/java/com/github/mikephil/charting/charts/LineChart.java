// Stand-in for MPAndroidChart v3's LineChart: each data set as dots joined by lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int i = 0; i < getData().getDataSetCount(); i++) {
            ILineDataSet set = getData().getDataSetByIndex(i);
            mRenderPaint.setColor(set.getColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                if (j > 0) {
                    Entry previous = set.getEntryForIndex(j - 1);
                    canvas.drawLine(toPixelX(previous.getX()), toPixelY(previous.getY()),
                            toPixelX(entry.getX()), toPixelY(entry.getY()), mRenderPaint);
                }
                // The line width (2dp) and dot radius (3dp) are fixed here, and no value text is
                // drawn, unlike MPAndroidChart, which draws each point's value by default.
                canvas.drawCircle(toPixelX(entry.getX()), toPixelY(entry.getY()), 3 * mDensity, mRenderPaint);
            }
        }
    }
}
