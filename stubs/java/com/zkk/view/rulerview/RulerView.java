// Stand-in for the zkk RulerView: a ruler picking a value by dragging (obfuscated names kept as the app calls them).
package com.zkk.view.rulerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;

public class RulerView extends View {
    /**
     * Ticks lie this many px apart, one per step: each STEP_PX the finger moves left from where it
     * went down raises the value by one step (moving right lowers it), kept within min..max.
     */
    public static final float STEP_PX = 20;

    public interface a_2 {
        void onValueChange(float value);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMin;
    private float mStep;
    private int mIndex;
    private int mMaxIndex;
    private int mDownIndex;
    private float mDownX;
    private a_2 mListener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        mPaint.setStrokeWidth(2);
    }

    /**
     * Shows value (moved to the nearest step) on a ruler from min to max.
     */
    public void a(float value, float min, float max, float step) {
        mMin = min;
        mStep = step;
        mMaxIndex = Math.round((max - min) / step);
        mIndex = Math.max(0, Math.min(mMaxIndex, Math.round((value - min) / step)));
        invalidate();
    }

    public void setOnValueChangeListener(a_2 listener) {
        mListener = listener;
    }

    // Decimal arithmetic, so that e.g. 60 + 3 * 0.1 gives 60.3 rather than 60.300003.
    private BigDecimal valueAt(int index) {
        return new BigDecimal(Float.toString(mMin)).add(new BigDecimal(Float.toString(mStep)).multiply(BigDecimal.valueOf(index)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownIndex = mIndex;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int index = Math.max(0, Math.min(mMaxIndex, mDownIndex + Math.round((mDownX - event.getX()) / STEP_PX)));
            if (index != mIndex) {
                mIndex = index;
                invalidate();
                if (mListener != null) {
                    mListener.onValueChange(valueAt(index).floatValue());
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        float tick = getHeight() / 5f;
        int half = (int) (center / STEP_PX) + 1;
        mPaint.setColor(Color.GRAY);
        for (int i = Math.max(0, mIndex - half); i <= Math.min(mMaxIndex, mIndex + half); i++) {
            float x = center + (i - mIndex) * STEP_PX;
            canvas.drawLine(x, 0, x, i % 10 == 0 ? tick * 2 : tick, mPaint);
            if (i % 10 == 0) {
                canvas.drawText(valueAt(i).stripTrailingZeros().toPlainString(), x, tick * 3, mPaint);
            }
        }
        mPaint.setColor(Color.rgb(0x2E, 0x9E, 0x5B));
        canvas.drawLine(center, 0, center, tick * 2.5f, mPaint);
        canvas.drawText(valueAt(mIndex).stripTrailingZeros().toPlainString(), center, tick * 4.5f, mPaint);
    }
}
