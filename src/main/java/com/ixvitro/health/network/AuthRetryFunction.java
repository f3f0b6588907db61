/*
 * Recovers from an expired login inside retryWhen. Each upstream error passes through
 * handleErrors, and only an ApiException with code AUTH_OVERDUE leads to a silent-login call; an
 * emission from that call makes RxJava resubscribe to the failed request. Any other error, or an
 * expired login past the retry limit, is re-emitted as an error and ends the stream. retryCount
 * lives in the instance, so one instance counts retries for one request chain, and BaseApi creates
 * a new instance for each call.
 */
package com.ixvitro.health.network;

import com.ixvitro.health.api.http.UserApi;
import com.ixvitro.health.common.ApplicationEx;
import com.ixvitro.health.common.Constants;
import com.ixvitro.health.prefs.PreferenceHelper;
import com.ixvitro.health.ui2.StringUtils;
import com.ixvitro.health.ui2.ToastUtil;
import com.ixvitro.health.entity.request.BaseRequest;
import com.ixvitro.health.entity.response.BaseResponse;
import com.quick.core.baseapp.baseactivity.RxAppCompatActivity;
import com.quick.core.util.app.AppManager;
import com.quick.core.util.rx.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

/**
 * 处理鉴权失效：调用静默登录接口刷新auth—>再重新调用被取消的请求
 */
public class AuthRetryFunction implements Function {
    /**
     * Counts AUTH_OVERDUE errors seen by this instance; it is only ever incremented, so the limit
     * covers the whole life of the chain.
     */
    private int retryCount;
    private int maxRetryCount = 1;
    private long lastRetryTime;

    @Override
    public Object apply(@NonNull Object o) {

        // retryWhen passes in the stream of upstream errors; each item the returned stream emits
        // causes a resubscription, and an error or completion from it ends the chain.
        return handleErrors((Observable<? extends Throwable>)o);
    }

    public Observable<?> handleErrors(@NonNull Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Function() {
            @Override
            public Object apply(@NonNull Object o) {

                return resolve((Throwable) o);
            }

            public ObservableSource<?> resolve(@NonNull Throwable throwable) {

                return retryIfExpired(throwable);
            }
        });
    }

    /**
     * 如果鉴权过期，刷新auth
     *
     * @param throwable 错误
     * @return 重试或错误的Observable
     */
    private Observable<?> retryIfExpired(Throwable throwable) {
        if(throwable instanceof ApiException) {
            int errCode = ((ApiException) throwable).getCode();
            if(errCode == Constants.ErrorCode.AUTH_OVERDUE) {
                // 限制刷新次数。超过一定次数则不再刷新。
                if(++retryCount > maxRetryCount) {
                    return Observable.error(throwable);
                }

                return refreshAuth();
            }
        }

        return Observable.error(throwable);
    }

    private Observable<?> refreshAuth() {
        Observable<?> result = null;

        // The lock covers reading the stored tokens and assembling the request; the silent-login
        // call itself runs only when retryWhen subscribes to the returned stream.
        synchronized ( AuthRetryFunction.class ) {
            // The current activity must be an RxAppCompatActivity; binding to its DESTROY event
            // ends the refresh, and with it the retried chain, when that screen closes.
            RxAppCompatActivity rx = (RxAppCompatActivity) AppManager.getInstance().getCurrentActivity();

            String auth = PreferenceHelper.getInstance().getString("auth");
            String auth2 = PreferenceHelper.getInstance().getString("auth2");
            BaseRequest baseRequest = new BaseRequest();
            BaseRequest.Head head = new BaseRequest.Head();
            head.setAuth(auth);
            head.setAuth2(auth2);
            baseRequest.setHead(head);

            Retrofit retrofit = RetrofitManager.getInstance().getRetrofit();
            result = retrofit.create(UserApi.class).silenceLogin(baseRequest)
                    .compose(rx.<BaseResponse>bindUntilEvent(ActivityEvent.DESTROY))
                    .doOnNext(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse baseResponse) {

                            // Runs before the value reaches retryWhen, so the new tokens are saved
                            // before the failed request is resubscribed.
                            onAuthResponse(baseResponse);
                        }

                        public void onAuthResponse(BaseResponse response) {

                            // A reply without auth still emits, so the request is retried with the
                            // old tokens; if it fails with AUTH_OVERDUE again, the limit is
                            // exceeded and the chain ends with an error.
                            if(StringUtils.hasText(response.getAuth())) {
                                ApplicationEx.getInstance().setAuth(response.getAuth());
                                ApplicationEx.getInstance().setAuth2(response.getAuth2());

                                PreferenceHelper.getInstance().putString("auth", response.getAuth());
                                PreferenceHelper.getInstance().putString("auth2", response.getAuth2());
                            } else {
                                ToastUtil.INSTANCE.showToast(response.getResponseStatus().getErrormessage());
                            }
                        }
                    }).observeOn(Schedulers.io());
        }

        return result;
    }
}
