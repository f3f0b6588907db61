// Stand-in for BadgeView's QBadgeView: a number drawn in a round badge over its target view.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws the number as a rounded badge over the target it wraps; unlike the library's QBadgeView,
 * it has no dragging to dismiss and no animation.
 */
public class QBadgeView extends View implements Badge {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mNumber;
    private boolean mExact;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mPadding;
    private float mOffsetX;
    private float mOffsetY;

    public QBadgeView(Context context) {
        super(context);
        mDensity = getResources().getDisplayMetrics().density;
        mBackgroundPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * mDensity);
        mPadding = 5 * mDensity;
        mOffsetX = mOffsetY = mDensity;
    }

    /**
     * Puts the target and this badge, on top, into a FrameLayout that takes the target's place.
     */
    public Badge bindTarget(View target) {
        // Unlike the library, which reuses an existing badge container, this wraps a target that
        // is already bound in a second container.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(target, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(container, index, params);
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        mNumber = number;
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return mNumber;
    }

    /**
     * Outside exact mode a number above 99 shows as "99+".
     */
    @Override
    public Badge setExactMode(boolean exact) {
        mExact = exact;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? padding * mDensity : padding;
        invalidate();
        return this;
    }

    /**
     * Distances of the badge from the target's edges that the gravity names.
     */
    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? offsetX * mDensity : offsetX;
        mOffsetY = isDpValue ? offsetY * mDensity : offsetY;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNumber == 0) {
            return;
        }
        // A negative number is drawn as its digits here, whereas the library draws a plain dot for
        // it.
        String text = !mExact && mNumber > 99 ? "99+" : String.valueOf(mNumber);
        float height = mTextPaint.getTextSize() + 2 * mPadding;
        float width = Math.max(height, mTextPaint.measureText(text) + 2 * mPadding);
        int gravity = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float left = horizontal == Gravity.LEFT ? mOffsetX
                : horizontal == Gravity.RIGHT ? getWidth() - mOffsetX - width : (getWidth() - width) / 2;
        float top = vertical == Gravity.TOP ? mOffsetY
                : vertical == Gravity.BOTTOM ? getHeight() - mOffsetY - height : (getHeight() - height) / 2;
        canvas.drawRoundRect(new RectF(left, top, left + width, top + height), height / 2, height / 2, mBackgroundPaint);
        canvas.drawText(text, left + width / 2, top + height / 2 - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
