/*
 * Gives web pages step counts through the bridge name "step" by calling the step service interface
 * held by the application object. Each method passes a date string, and for one method a day
 * count, to that interface and returns its string result; a RemoteException is reported with
 * applyFail and ends the call.
 */
package com.ixvitro.health.api.h5;

import android.os.RemoteException;
import android.webkit.WebView;

import com.ixvitro.health.common.ApplicationEx;
import com.ixvitro.health.ui2.DateUtil;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.util.StringUtil;
import com.quick.jsbridge.view.IQuickFragment;

import org.json.JSONObject;

public class StepApi implements IBridgeImpl {

    public static String RegisterName = "step";

    public static void getCurrentSportStep(IQuickFragment webLoader, WebView wv, JSONObject reqData, final Callback callback) {
        // Queries by today's date in yyyy-MM-dd form.
        String today = DateUtil.formatToday("yyyy-MM-dd");
        String result = "";
        try {
            result = ApplicationEx.getInstance().getSportStepInterface().getTodaySportStepArrayByDate(today);
        } catch (RemoteException e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
            return;
        }
        callback.applySuccess(result);
    }

    public static void getSportStepByDate(IQuickFragment webLoader, WebView wv, JSONObject reqData, final Callback callback) {
        String date = reqData.optString("date");
        String result = "";
        try {
            result = ApplicationEx.getInstance().getSportStepInterface().getTodaySportStepArrayByDate(date);
        } catch (RemoteException e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
            return;
        }
        // Only this method replaces an empty result with "{}"; the other two pass an empty result
        // on as is.
        if (!StringUtil.isNotEmpty(result))
            result = "{}";
        callback.applySuccess(result);
    }

    public static void getSportStepByStartDateAndDays(IQuickFragment webLoader, WebView wv, JSONObject reqData, final Callback callback) {
        String date = reqData.optString("date");
        // optInt gives 0 when "days" is absent, and the value is passed on unchecked.
        int days = reqData.optInt("days");
        String result = "";
        try {
            result = ApplicationEx.getInstance().getSportStepInterface().getTodaySportStepArrayByStartDateAndDays(date, days);
        } catch (RemoteException e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
            return;
        }
        callback.applySuccess(result);
    }

}
