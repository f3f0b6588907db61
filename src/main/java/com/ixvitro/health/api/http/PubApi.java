/*
 * Retrofit interface for shared services: uploading the push token on the base API path, fetching
 * the H5 cache version by posting a raw map, and requesting weight share data. The last two use
 * absolute URLs, which Retrofit sends as given rather than resolving them against the base URL.
 */
package com.ixvitro.health.api.http;

import com.ixvitro.health.entity.request.PushRequest;
import com.ixvitro.health.entity.request.WeightShareRequest;
import com.ixvitro.health.entity.response.BaseResponse;
import com.ixvitro.health.entity.response.H5CacheEntity;
import com.ixvitro.health.entity.response.WeightShareEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PubApi {

    /**
     * 上传 token
     *
     * @param request
     * @return
     */
    @POST("api/pub/uploadpushtoken")
    Observable<BaseResponse> uploadPushToken(@Body PushRequest request);

    /**
     * 获取 H5 缓存版本
     *
     * @param params
     * @return
     */
    @POST("http://pub.app.example/php/ver/index.php")
    Observable<H5CacheEntity> getH5CacheVersion(@Body Map params);

    /**
     * 分享
     *
     * @param request
     * @return
     */
    @POST("https://nd.app.example/share")
    Observable<WeightShareEntity> getWeightShare(@Body WeightShareRequest request);
}
