/*
 * Singleton wrapper that sends each UserApi call through the inherited patchRetry with the
 * caller's Observer. The silent login, user info and red-point fetch methods build a fresh
 * BaseRequest themselves, so callers pass only an observer. The other methods forward the caller's
 * request object unchanged. The UserApi proxy is created once in the private constructor and
 * shared by every call.
 */
package com.ixvitro.health.api.http;

import com.ixvitro.health.network.BaseApi;
import com.ixvitro.health.network.RetrofitManager;
import com.ixvitro.health.entity.request.BaseRequest;
import com.ixvitro.health.entity.request.ChangeTargetSRequest;
import com.ixvitro.health.entity.request.LoginRequest;
import com.ixvitro.health.entity.request.RedPointRequest;
import com.ixvitro.health.entity.request.RegisterRequest;
import com.ixvitro.health.entity.request.SetUserRequest;
import com.ixvitro.health.entity.request.SmsCodeRequest;
import com.ixvitro.health.entity.response.BaseResponse;
import com.ixvitro.health.entity.response.ListResponse;
import com.ixvitro.health.entity.response.LoginEntity;
import com.ixvitro.health.entity.response.RedPointsEntity;
import com.ixvitro.health.entity.response.UserEntity;

import io.reactivex.Observable;
import io.reactivex.Observer;

public final class UserApiImpl extends BaseApi {

    /**
     * Obtained from RetrofitManager and set only in the constructor.
     */
    private UserApi userApi;

    private static UserApiImpl instance;

    private UserApiImpl() {
        userApi = RetrofitManager.getInstance().create(UserApi.class);
    }

    /**
     * Lazily creates the single instance; synchronized prevents two threads from each building
     * one.
     */
    public static synchronized UserApiImpl getInstance() {
        if (instance == null) {
            instance = new UserApiImpl();
        }
        return instance;
    }

    public void silenceLogin(Observer<BaseResponse> observer) {
        // A new BaseRequest is built on each call, so no request object is shared between calls.
        Observable<BaseResponse> observable = userApi.silenceLogin(new BaseRequest());

        patchRetry(observable, observer);

    }

    public void login(LoginRequest request, Observer<LoginEntity> observer) {
        Observable<LoginEntity> observable = userApi.login(request);

        patchRetry(observable, observer);
    }

    public void sendVerifyCode(SmsCodeRequest request, Observer<BaseResponse> observer) {
        Observable<BaseResponse> observable = userApi.sendVerifyCode(request);

        patchRetry(observable, observer);
    }

    public void registerUser(RegisterRequest request, Observer<BaseResponse> observer) {
        Observable<BaseResponse> observable = userApi.registerUser(request);

        patchRetry(observable, observer);
    }

    public void setUserInfo(SetUserRequest request, Observer<BaseResponse> observer) {
        Observable<BaseResponse> observable = userApi.setUserInfo(request);

        patchRetry(observable, observer);
    }

    /**
     * Same pattern as silenceLogin: no caller input and a new BaseRequest body.
     */
    public void getUserInfo(Observer<UserEntity> observer) {
        Observable<UserEntity> observable = userApi.getUserInfo(new BaseRequest());

        patchRetry(observable, observer);
    }

    public void changeTargetS(ChangeTargetSRequest request, Observer<BaseResponse> observer) {
        Observable<BaseResponse> observable = userApi.changeTargetS(request);

        patchRetry(observable, observer);
    }

    /**
     * Red points come back as a ListResponse of RedPointsEntity; removing them goes through
     * removeRedPoints with a RedPointRequest that the caller builds.
     */
    public void getRedPoints(Observer<ListResponse<RedPointsEntity>> observer) {
        Observable<ListResponse<RedPointsEntity>> observable = userApi.getRedPoints(new BaseRequest());

        patchRetry(observable, observer);
    }

    public void removeRedPoints(RedPointRequest request, Observer<BaseResponse> observer) {
        Observable<BaseResponse> observable = userApi.removeRedPoints(request);

        patchRetry(observable, observer);
    }

}
