/*
 * Opens a bottom weight-picker dialog for a web page and returns the chosen value. show reads the
 * starting weight from params, defaulting to 60, and passes it with the callback to
 * showPickWeight. showPickWeight inflates the picker layout and mirrors each ruler change into a
 * label. When the record button is pressed, it parses that label into a "weight" entry for
 * callback.applySuccess and then dismisses the dialog.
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
import com.quick.core.util.common.DialogUtil;
import com.quick.core.util.device.DensityUtil;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;
import com.zkk.view.rulerview.RulerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeightApi implements IBridgeImpl {

    public static String RegisterName = "pickWeight";

    public static void show(IQuickFragment own, WebView webView, JSONObject params, Callback callback) {
        // 获取相关参数、预处理公共数据，再调用相关方法处理逻辑
        Activity activity = own.getPageControl().getActivity();
        // optDouble falls back to 60 when "current" is missing or not a number; the double is then
        // narrowed to float.
        float curWeight = (float) params.optDouble("current", 60);
        showPickWeight(callback, activity, curWeight);
    }

    /**
     * 体重选择页面
     *
     * @param callback
     * @param activity
     * @param curWeight
     */
    private static void showPickWeight(Callback callback, Activity activity, float curWeight) {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_pick_weight, null);
        final TextView mWeightTV = view.findViewById(R.id.tv_register_info_weight_value);
        RulerView mRulerView = view.findViewById(R.id.ruler_weight);
        Button mAddBtn = view.findViewById(R.id.record);
        mRulerView.a(curWeight, 0, 400, 0.1f);
        // The label starts as the float text, e.g. "60.0", and is the value read back when the
        // button is pressed.
        mWeightTV.setText(curWeight + "");

        mRulerView.setOnValueChangeListener(new RulerView.a_2() {
            @Override
            public void onValueChange(float value) {
                mWeightTV.setText(String.valueOf(value));
            }
        });

        final Dialog dialog = DialogUtil.showCustomeDialog(activity, "当前体重", true, view, Gravity.CENTER, "", "", null, null);
        // 获取窗口对象
        Window window = dialog.getWindow();
        //设置窗口位置
        WindowManager.LayoutParams params = window.getAttributes();
        // A 20 dp offset, in pixels, from the edge chosen by the BOTTOM gravity set next.
        params.y = DensityUtil.dip2px(activity, 20);
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行几个参数回调
                Map<String, Object> rtParams = new HashMap<>(1);
                // Parses the label text, so the label must hold a number; e.g. "62.5" sends 62.5f
                // under the "weight" key.
                rtParams.put("weight", Float.parseFloat(mWeightTV.getText().toString().trim()));
                callback.applySuccess(rtParams);
                // Dismissed only after the result has been sent.
                dialog.dismiss();
            }
        });

    }


}
