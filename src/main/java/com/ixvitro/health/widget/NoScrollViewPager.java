/*
 * A ViewPager with a swipe switch. While mScroll is false, both touch entry points return false,
 * so the pager neither takes a gesture from its children nor drags its pages.
 */
package com.ixvitro.health.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages can be kept from changing by swiping; setCurrentItem still works.
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes as usual until setScroll(false) is called.
     */
    private boolean mScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        mScroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: with scrolling off, the superclass never sees the event, so the children
        // keep their touches.
        return mScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScroll && super.onTouchEvent(ev);
    }
}
