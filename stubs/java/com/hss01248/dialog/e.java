// Stand-in for the hss01248 dialog library's loading-dialog builder (obfuscated names kept as the app calls them).
package com.hss01248.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class e {
    private Context mContext;

    /**
     * A builder for the current activity (c_2), or the context from e_2 when none is recorded.
     */
    public static e d() {
        e builder = new e();
        builder.mContext = c_2.a().b() != null ? c_2.a().b() : e_2.sContext;
        return builder;
    }

    public e a(Context context) {
        mContext = context;
        return this;
    }

    /**
     * Builds, without showing, a small dialog with a spinning progress and "加载中...".
     */
    public Dialog a() {
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(mContext));
        TextView text = new TextView(mContext);
        text.setText("加载中...");
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
