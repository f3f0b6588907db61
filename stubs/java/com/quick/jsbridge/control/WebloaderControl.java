// Stand-in for QuickHybrid's web loader control: the page's WebView and its navigation.
package com.quick.jsbridge.control;

import android.app.Activity;
import android.webkit.WebView;

public class WebloaderControl {

    private final Activity mActivity;

    private final WebView mWv;

    private final AutoCallbackEvent mAutoCallbackEvent = new AutoCallbackEvent();

    /**
     * Set once the page has configured the bridge (auth.config).
     */
    private boolean mHasConfig;

    public WebloaderControl(Activity activity, WebView wv) {
        mActivity = activity;
        mWv = wv;
    }

    public void setHasConfig(boolean hasConfig) {
        mHasConfig = hasConfig;
    }

    public WebView getWv() {
        return mWv;
    }

    public AutoCallbackEvent getAutoCallbackEvent() {
        return mAutoCallbackEvent;
    }

    /**
     * Goes back in the page history, or finishes the activity when there is none or close is true.
     */
    public void loadLastPage(boolean close) {
        if (!close && mWv.canGoBack()) {
            mWv.goBack();
        } else {
            mActivity.finish();
        }
    }
}
