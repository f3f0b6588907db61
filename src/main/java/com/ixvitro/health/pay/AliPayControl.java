package com.ixvitro.health.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.ixvitro.health.common.Constants;
import com.ixvitro.health.model.PairBean;
import com.ixvitro.health.rx.RxBus;

import java.util.Map;

public class AliPayControl {

    private static AliPayControl instance;

    public static AliPayControl getInstance() {
        if (instance == null) {
            instance = new AliPayControl();
        }
        return instance;
    }

    /**
     * PayTask blocks, so it runs on a worker thread. The outcome is posted on RxBus from the main
     * thread as a PairBean: SUCCESS when paid (resultStatus "9000"), else FAIL with Alipay's memo.
     */
    public void payV2(final Activity activity, final String orderInfo) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            boolean paid = "9000".equals(result.get("resultStatus"));
            PairBean outcome = new PairBean(paid ? Constants.ResultCode.SUCCESS : Constants.ResultCode.FAIL, result.get("memo"));
            activity.runOnUiThread(() -> RxBus.getInstance().post(outcome));
        }).start();
    }
}
