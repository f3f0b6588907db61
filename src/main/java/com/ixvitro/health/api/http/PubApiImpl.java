/*
 * Singleton wrapper that issues PubApi requests. uploadPushToken goes through the inherited
 * patchRetry. The H5 cache version and weight share calls subscribe directly after binding to the
 * current activity until its DESTROY event, so that activity must be an RxAppCompatActivity.
 */
package com.ixvitro.health.api.http;

import com.ixvitro.health.network.BaseApi;
import com.ixvitro.health.network.RetrofitManager;
import com.ixvitro.health.entity.request.PushRequest;
import com.ixvitro.health.entity.request.WeightShareRequest;
import com.ixvitro.health.entity.response.BaseResponse;
import com.ixvitro.health.entity.response.H5CacheEntity;
import com.ixvitro.health.entity.response.WeightShareEntity;
import com.quick.core.baseapp.baseactivity.RxAppCompatActivity;
import com.quick.core.util.app.AppManager;
import com.quick.core.util.rx.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.Map;

public final class PubApiImpl extends BaseApi {

    /**
     * Obtained from RetrofitManager once in the private constructor and shared by all calls.
     */
    private PubApi pubApi;

    private static PubApiImpl instance;

    private PubApiImpl() {
        pubApi = RetrofitManager.getInstance().create(PubApi.class);
    }

    /**
     * Lazy, synchronized creation yields one instance per process.
     */
    public static synchronized PubApiImpl getInstance() {
        if (instance == null) {
            instance = new PubApiImpl();
        }
        return instance;
    }

    public void uploadPushToken(PushRequest request, Observer<BaseResponse> observer) {
        Observable<BaseResponse> observable = pubApi.uploadPushToken(request);

        patchRetry(observable, observer);

    }

    public void getH5CacheVersion(Map map, Observer<H5CacheEntity> observer) {
        // The activity is looked up at call time, so the request binds to whichever activity is
        // current then.
        RxAppCompatActivity activity = (RxAppCompatActivity) AppManager.getInstance().getCurrentActivity();
        Observable<H5CacheEntity> observable = pubApi.getH5CacheVersion(map);
        observable.compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(observer);

    }

    public void getWeightShare(WeightShareRequest request, Observer<WeightShareEntity> observer) {
        RxAppCompatActivity activity = (RxAppCompatActivity) AppManager.getInstance().getCurrentActivity();
        Observable<WeightShareEntity> observable = pubApi.getWeightShare(request);
        observable.compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(observer);
    }

}
