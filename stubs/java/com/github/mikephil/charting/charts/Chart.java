// Stand-in for MPAndroidChart v3's Chart: the view that scales its data into its drawing area.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Fits all entries into the drawing area (y with a tenth of the range spare above and below) and
 * draws at most about seven x labels, at whole x values, below it.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis mXAxis = new XAxis();
    private T mData;
    private String mNoDataText = "No chart data available.";
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(10 * mDensity);
        mRenderPaint.setStrokeWidth(2 * mDensity);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!computeBounds()) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        float textSize = mTextPaint.getTextSize();
        mViewPortHandler.setContentRect(textSize, textSize, getWidth() - textSize, getHeight() - 2 * textSize);
        IAxisValueFormatter formatter = mXAxis.getValueFormatter();
        // Labels are drawn only once a formatter has been set; MPAndroidChart's XAxis falls back
        // to a default number formatter, so its labels show without one.
        if (formatter != null) {
            int every = Math.max(1, (int) Math.ceil((mXMax - mXMin) / 6));
            for (int x = (int) Math.ceil(mXMin); x <= mXMax; x += every) {
                canvas.drawText(formatter.getFormattedValue(x, mXAxis), toPixelX(x), getHeight() - textSize / 2, mTextPaint);
            }
        }
        // Only the data and these x labels are drawn here, unlike MPAndroidChart's line and
        // scatter charts, which also draw y axes, grid lines, a legend and a description, and
        // which can be zoomed and dragged.
        drawData(canvas);
    }

    /**
     * False when there is no data or no entry to draw.
     */
    private boolean computeBounds() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (int i = 0; mData != null && i < mData.getDataSetCount(); i++) {
            IDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                mXMin = Math.min(mXMin, entry.getX());
                mXMax = Math.max(mXMax, entry.getX());
                mYMin = Math.min(mYMin, entry.getY());
                mYMax = Math.max(mYMax, entry.getY());
            }
        }
        float spare = mYMax > mYMin ? (mYMax - mYMin) / 10 : 1;
        mYMin -= spare;
        mYMax += spare;
        return mXMin <= mXMax;
    }

    protected float toPixelX(float x) {
        float share = mXMax > mXMin ? (x - mXMin) / (mXMax - mXMin) : 0.5f;
        return mViewPortHandler.contentLeft() + share * (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft());
    }

    protected float toPixelY(float y) {
        float share = (y - mYMin) / (mYMax - mYMin);
        return mViewPortHandler.contentBottom() - share * (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop());
    }

    /**
     * Draws the data sets, after onDraw has fitted them into the drawing area.
     */
    protected abstract void drawData(Canvas canvas);
}
