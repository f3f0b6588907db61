/*
 * Retrofit interface for user account calls: silent login, phone login, verification code,
 * registration, setting user info, changing targets, fetching user info, and fetching or removing
 * red points. All are POSTs with JSON bodies on paths relative to the Retrofit base URL. Calls
 * that need no caller data take a plain BaseRequest. login returns a LoginEntity, user info a
 * UserEntity, red points a ListResponse of RedPointsEntity, and the rest a BaseResponse.
 */
package com.ixvitro.health.api.http;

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

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserApi {
    /**
     * 静默登录
     *
     * @param request
     * @return
     */
    @POST("api/user/silencelogin")
    Observable<BaseResponse> silenceLogin(@Body BaseRequest request);

    /**
     * 手机号登录
     *
     * @param request
     * @return
     */
    @POST("api/user/loginuser")
    Observable<LoginEntity> login(@Body LoginRequest request);

    /**
     * 获取验证码
     *
     * @param request
     * @return
     */
    @POST("api/user/sendverifycode")
    Observable<BaseResponse> sendVerifyCode(@Body SmsCodeRequest request);

    /**
     * 注册用户
     *
     * @param request
     * @return
     */
    @POST("api/user/registeruser")
    Observable<BaseResponse> registerUser(@Body RegisterRequest request);

    /**
     * 设置用户信息
     *
     * @param request
     * @return
     */
    @POST("api/user/setuserinfo")
    Observable<BaseResponse> setUserInfo(@Body SetUserRequest request);

    /**
     * A write call answered with a plain BaseResponse, as setUserInfo is;
     * UserApiImpl.changeTargetS passes the caller's request through unchanged.
     */
    @POST("api/user/changetargets")
    Observable<BaseResponse> changeTargetS(@Body ChangeTargetSRequest request);

    /**
     * 用户信息
     *
     * @param request
     * @return
     */
    @POST("api/user/getuserinfo")
    Observable<UserEntity> getUserInfo(@Body BaseRequest request);

    /**
     * 获取红点
     *
     * @param request
     * @return
     */
    @POST("api/user/getredpoints")
    Observable<ListResponse<RedPointsEntity>> getRedPoints(@Body BaseRequest request);

    /**
     * 移除红点
     *
     * @param request
     * @return
     */
    @POST("api/user/removeredpoints")
    Observable<BaseResponse> removeRedPoints(@Body RedPointRequest request);
}
