// Stand-in for QuickHybrid's QuickFragment: a WebView page whose bridge calls go to JSBridge.
package com.quick.jsbridge.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quick.core.baseapp.theme.BaseThemeControl;
import com.quick.core.ui.app.ThemeBean;
import com.quick.core.util.device.DensityUtil;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.bridge.JSBridge;
import com.quick.jsbridge.control.WebloaderControl;

public class QuickFragment extends Fragment implements IQuickFragment, IQuickFragment.IPageControl {

    private WebView mWebView;

    private WebloaderControl mWebloaderControl;

    private TextView mTitle;

    public static QuickFragment newInstance(QuickBean bean) {
        QuickFragment fragment = new QuickFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QuickBean bean = (QuickBean) getArguments().getSerializable("bean");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (bean.topbarStyle >= 0) {
            root.addView(createTopbar(bean.topbarStyle == 0),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 48)));
        }
        mWebView = new WebView(getContext());
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTitle != null) {
                    mTitle.setText(title);
                }
            }
        });
        mWebView.addJavascriptInterface(new QuickNative(), "QuickNative");
        mWebloaderControl = new WebloaderControl(getActivity(), mWebView);
        mWebView.loadUrl(bean.pageUrl);
        return root;
    }

    /**
     * Top bar in the current theme; its back button acts as the back key.
     */
    private View createTopbar(boolean withBack) {
        ThemeBean theme = BaseThemeControl.getInstance().getSelectedTheme();
        int color = ContextCompat.getColor(getContext(), theme.topbarFilterColor);
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundResource(theme.topbarImage);
        if (withBack) {
            ImageView back = new ImageView(getContext());
            back.setImageResource(theme.topbarBackImage);
            back.setColorFilter(color);
            back.setScaleType(ImageView.ScaleType.CENTER);
            back.setOnClickListener(v -> getActivity().onBackPressed());
            int size = DensityUtil.dip2px(getContext(), 48);
            bar.addView(back, new LinearLayout.LayoutParams(size, size));
        }
        mTitle = new TextView(getContext());
        mTitle.setTextColor(color);
        mTitle.setTextSize(17);
        mTitle.setPadding(DensityUtil.dip2px(getContext(), 16), 0, 0, 0);
        bar.addView(mTitle);
        return bar;
    }

    /**
     * The page's way into the bridge (message format in JSBridge).
     */
    public class QuickNative {
        @JavascriptInterface
        public void callJava(String message) {
            // Called on the WebView's JavaBridge thread; the APIs run on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> JSBridge.callJava(QuickFragment.this, mWebView, message));
        }
    }

    public WebView getQuickWebView() {
        return mWebView;
    }

    @Override
    public WebloaderControl getWebloaderControl() {
        return mWebloaderControl;
    }

    @Override
    public IPageControl getPageControl() {
        return this;
    }
}
