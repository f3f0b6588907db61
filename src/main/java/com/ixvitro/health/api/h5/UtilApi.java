/*
 * Static handlers that web pages call through the bridge. Each receives the fragment, web view,
 * JSON params and a callback, and answers through that callback. Two handlers use shared
 * preferences: one clears the needSetUserInfo flag, and the other hands back the stored
 * task_red_points string once and then deletes it. Another posts a CountBean on RxBus. One opens a
 * bottom step-picker dialog whose button returns the picked number, and the last reports the
 * cached H5 page path as a file URL, or fails when the file is absent.
 */
package com.ixvitro.health.api.h5;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ixvitro.health.R;
import com.ixvitro.health.prefs.PreferenceHelper;
import com.ixvitro.health.model.CountBean;
import com.ixvitro.health.common.Config;
import com.ixvitro.health.rx.RxBus;
import com.ixvitro.health.ui2.LogUtil;
import com.ixvitro.health.ui2.StringUtils;
import com.ixvitro.health.ui2.file.FileUtil;
import com.quick.core.util.common.DialogUtil;
import com.quick.core.util.device.DensityUtil;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.view.IQuickFragment;
import com.zkk.view.rulerview.RulerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UtilApi extends com.quick.jsbridge.api.UtilApi {

    public static void setNeedsUserInfoSuccess(IQuickFragment own, WebView webView, JSONObject params, Callback callback) {
        Activity activity = own.getPageControl().getActivity();
        // Writes false so the needSetUserInfo flag reads as cleared afterwards; the callback gets
        // an empty string as its result.
        PreferenceHelper.getInstance().putBoolean("needSetUserInfo", false);
        callback.applySuccess("");
    }

    public static void getTaskRedPoints(IQuickFragment own, WebView webView, JSONObject params, Callback callback) {
        Activity activity = own.getPageControl().getActivity();
        String strRedPoints = PreferenceHelper.getInstance().getString("task_red_points");
        // An empty or missing stored value answers "[]", so the page receives JSON array text
        // either way.
        callback.applySuccess(StringUtils.isEmpty(strRedPoints) ? "[]" : strRedPoints);
        // Removed only after answering, so the points are handed out once: a second call with
        // nothing stored in between returns "[]".
        PreferenceHelper.getInstance().remove("task_red_points");
    }

    public static void removeRedPoint(IQuickFragment own, WebView webView, JSONObject params, Callback callback) {
        // optInt yields 0 when "type" is absent or not numeric, so a CountBean of 0 is posted
        // then.
        int type = params.optInt("type");
        // RxBus subscribers receive the CountBean; the page is answered right away without waiting
        // for them.
        RxBus.getInstance().post(new CountBean(type));
        callback.applySuccess("");
    }

    public static void showStepPickerView(IQuickFragment own, WebView webView, JSONObject params, Callback callback) {
        Activity activity = own.getPageControl().getActivity();
        View view = activity.getLayoutInflater().inflate(R.layout.layout_pick_steps, null);
        final TextView tv_register_info_steps_value = view.findViewById(R.id.tv_register_info_steps_value);
        RulerView ruler_steps = view.findViewById(R.id.ruler_steps);
        Button mAddBtn = view.findViewById(R.id.record);
        int steps = params.optInt("defaultSteps");
        ruler_steps.a(steps, 0, 100000, 100);
        // The label starts as the integer text, e.g. "5000"; after a ruler change it holds a float
        // string such as "5000.0". The button's parseFloat accepts both.
        tv_register_info_steps_value.setText(steps + "");
        ruler_steps.setOnValueChangeListener(new RulerView.a_2() {
            @Override
            public void onValueChange(float value) {
                tv_register_info_steps_value.setText(String.valueOf(value));
            }
        });
        final Dialog dialog = DialogUtil.showCustomeDialog(activity, "步数", true, view, Gravity.CENTER, "", "", null, null);
        // 获取窗口对象
        Window window = dialog.getWindow();
        //设置窗口位置
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With the BOTTOM gravity set below, y places the dialog 20 dp, converted to pixels, away
        // from the bottom edge.
        layoutParams.y = DensityUtil.dip2px(activity, 20);
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行几个参数回调
                Map<String, Object> rtParams = new HashMap<>(1);
                // The value comes from the label, not the ruler, so the label must hold numeric
                // text or parseFloat throws NumberFormatException.
                rtParams.put("steps", Float.parseFloat(tv_register_info_steps_value.getText().toString().trim()));
                callback.applySuccess(rtParams);
                dialog.dismiss();
            }
        });

    }

    public static void getResourcePath(IQuickFragment own, WebView webView, JSONObject params, Callback callback) {
        Map<String, Object> rtParams = new HashMap<>(1);

        String h5ResourcePath = Config.getH5PageCacheFile();

        LogUtil.log("h5ResourcePath = " + h5ResourcePath);

        if (FileUtil.fileExists(h5ResourcePath)) {
            rtParams.put("path", "file://" + h5ResourcePath);
            callback.applySuccess(rtParams);
        } else {
            // The failure message tells the page to use the server URL instead.
            callback.applyFail("path 不存在，请使用服务端 url");
        }
    }

}
