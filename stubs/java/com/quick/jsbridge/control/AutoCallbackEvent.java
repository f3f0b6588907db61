// Stand-in for QuickHybrid's AutoCallbackEvent: container events a page asked to handle itself.
package com.quick.jsbridge.control;

import com.quick.jsbridge.bridge.Callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AutoCallbackEvent {

    private final Map<String, Callback> mEvents = new ConcurrentHashMap<>();

    public void regist(String event, Callback callback) {
        mEvents.put(event, callback);
    }

    public boolean isRegist(String event) {
        return mEvents.containsKey(event);
    }

    public void onClickBack() {
        mEvents.get("OnClickBack").applySuccess();
    }
}
