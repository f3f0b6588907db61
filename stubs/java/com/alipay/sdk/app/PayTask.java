// Stand-in for the Alipay SDK's PayTask (billing): pays nothing and always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Called off the main thread; answers resultStatus "4000" (not paid).
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Log.i("PayTask", "would pay order " + orderInfo + ", nothing sent");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付宝不可用");
        result.put("result", "");
        return result;
    }
}
