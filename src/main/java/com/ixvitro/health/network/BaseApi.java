/*
 * Runs a request with shared handling: BaseResponseFunction turns a failed status into an
 * ApiException, AuthRetryFunction retries once after an expired login, and the stream ends when
 * the current activity is destroyed.
 */
package com.ixvitro.health.network;

import com.quick.core.baseapp.baseactivity.RxAppCompatActivity;
import com.quick.core.util.app.AppManager;
import com.quick.core.util.rx.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class BaseApi {

    /**
     * The current activity must be an RxAppCompatActivity; otherwise the cast throws before
     * anything is subscribed.
     */
    protected <T> void patchRetry(Observable<T> observable, Observer<? super T> observer) {
        RxAppCompatActivity rxActivity = (RxAppCompatActivity) AppManager.getInstance().getCurrentActivity();
        observable.map(new BaseResponseFunction<T>())
                .retryWhen(new AuthRetryFunction())
                .compose(rxActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(observer);
    }
}
