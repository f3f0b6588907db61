// Stand-in for QuickHybrid's IQuickFragment: what a bridge API gets of the page that called it.
package com.quick.jsbridge.view;

import android.app.Activity;

import com.quick.jsbridge.control.WebloaderControl;

public interface IQuickFragment {

    IPageControl getPageControl();

    /**
     * Null until the page's view exists.
     */
    WebloaderControl getWebloaderControl();

    interface IPageControl {
        Activity getActivity();
    }
}
