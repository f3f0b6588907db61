/*
 * Bridges RxJava streams to subclass callbacks: the stream calls onSubscribe, then onNext for each
 * item, then ends with either onComplete or onError. When a subclass has set baseView, subscribing
 * shows its loading dialog and either terminal event hides it. onError sorts the failure by type,
 * turns it into a message from the ApiException or a string resource, and usually passes it to
 * onFailure and a toast. mContext is the application instance, so it can resolve strings and run
 * logout with no Activity held.
 */
package com.ixvitro.health.network2;

import android.content.Context;
import android.util.Log;

import com.ixvitro.health.R;
import com.ixvitro.health.base.BaseView;
import com.ixvitro.health.common.ApplicationEx;
import com.ixvitro.health.common.Constants;
import com.ixvitro.health.common.LoginUtil;
import com.ixvitro.health.network.ApiException;
import com.ixvitro.health.ui2.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava2.HttpException;

public abstract class HttpCallback<T> implements Observer<T> {

    protected static final String TAG = "BaseObserver";

    /**
     * Stays null unless a subclass assigns it; each dialog call is guarded, so a null view only
     * skips the loading UI.
     */
    protected BaseView baseView;
    protected Context mContext;

    public HttpCallback() {
        mContext = ApplicationEx.getInstance();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        Log.d(TAG, "onSubscribe");
        if (baseView != null) {
            baseView.showLoadingDialog();
        }
    }

    @Override
    public void onNext(T response) {
        // Only forwards the item; the loading dialog stays up until onComplete or onError runs.
        onResponse(response);
    }

    @Override
    public void onError(Throwable throwable) {
        Log.e(TAG, "onError", throwable);
        if (baseView != null) {
            // Hidden before any branch runs, because RxJava ends a stream with onError instead of
            // onComplete, so onComplete will not close it.
            baseView.dismissLoadingDialog();
        }
        String msg;
        if (throwable instanceof ApiException) { // 接口错误
            ApiException e = (ApiException) throwable;
            int code = e.getCode();
            msg = e.getErrorMessage();
            // 处理登录过期
            if (code == Constants.ErrorCode.AFRESH_LOGIN) {
                ToastUtil.INSTANCE.showToast(msg);
                LoginUtil.getInstance().logout(mContext);
            } else {
                onFailure(throwable, msg);
                ToastUtil.INSTANCE.showToast(msg);
            }
        } else if (throwable instanceof HttpException) { // HTTP错误
            // Transport failures are sent to Bugly as caught exceptions, unlike ApiException,
            // whose message comes from the server.
            CrashReport.postCatchedException(throwable);
            msg = mContext.getString(R.string.server_exception);
            onFailure(throwable, msg);
            ToastUtil.INSTANCE.showResource(R.string.server_exception);
        } else if (throwable instanceof SocketTimeoutException) {
            CrashReport.postCatchedException(throwable);
            msg = mContext.getString(R.string.socket_timeout_exception);
            onFailure(throwable, msg);
            ToastUtil.INSTANCE.showResource(R.string.socket_timeout_exception);
        } else if (throwable instanceof ConnectException) {
            CrashReport.postCatchedException(throwable);
            msg = mContext.getString(R.string.connect_exception);
            onFailure(throwable, msg);
            ToastUtil.INSTANCE.showResource(R.string.connect_exception);
        } else if (throwable instanceof UnknownHostException) {
            CrashReport.postCatchedException(throwable);
            msg = mContext.getString(R.string.unknown_host_exception);
            onFailure(throwable, msg);
            ToastUtil.INSTANCE.showResource(R.string.unknown_host_exception);
        } else {
            // RxJava gives this exact message when a map step returns null; such a stream is
            // treated as a success with a null result, so onResponse must accept null.
            if ("The mapper function returned a null value.".equals(throwable.getMessage())) {
                onResponse(null);
            } else {
                CrashReport.postCatchedException(throwable);
                // Any other error reaches onFailure with its raw message (which may be null) and
                // shows no toast.
                onFailure(throwable, throwable.getMessage());
            }
        }
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
        if (baseView != null) {
            baseView.dismissLoadingDialog();
        }
    }

    protected abstract void onResponse(T response);

    protected abstract void onFailure(Throwable e, String reason);

}
