/*
 * Retrofit interface for task records: three history queries for weight, dietary and steps, and
 * three uploads of the same kinds. Every call is a POST with a JSON body on a path relative to the
 * Retrofit base URL. All history queries send a plain BaseRequest; weight history returns a
 * ListWeightResponse of WeightEntity, and the other two return a ListResponse. Uploads send
 * WeightRequest, DietaryRequest or StepsRequest, and each returns a BaseResponse.
 */
package com.ixvitro.health.api.http;

import com.ixvitro.health.entity.request.BaseRequest;
import com.ixvitro.health.entity.request.DietaryRequest;
import com.ixvitro.health.entity.request.StepsRequest;
import com.ixvitro.health.entity.request.WeightRequest;
import com.ixvitro.health.entity.response.BaseResponse;
import com.ixvitro.health.entity.response.DietaryEntity;
import com.ixvitro.health.entity.response.ListResponse;
import com.ixvitro.health.entity.response.ListWeightResponse;
import com.ixvitro.health.entity.response.StepsEntity;
import com.ixvitro.health.entity.response.WeightEntity;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TaskApi {
    /**
     * 获取体重历史纪录
     *
     * @param request
     * @return
     */
    @POST("api/task/getweighthistory")
    Observable<ListWeightResponse<WeightEntity>> getWeightHistory(@Body BaseRequest request);

    /**
     * 获取饮食历史纪录
     *
     * @param request
     * @return
     */
    @POST("api/task/getdietaryhistory")
    Observable<ListResponse<DietaryEntity>> getDietaryHistory(@Body BaseRequest request);

    /**
     * 获取运动历史纪录
     *
     * @param request
     * @return
     */
    @POST("api/task/getstepshistory")
    Observable<ListResponse<StepsEntity>> getStepsHistory(@Body BaseRequest request);

    /**
     * 上传体重
     *
     * @param request
     * @return
     */
    @POST("api/task/uploadweight")
    Observable<BaseResponse> uploadWeight(@Body WeightRequest request);

    /**
     * 上传饮食
     *
     * @param request
     * @return
     */
    @POST("api/task/uploaddietary")
    Observable<BaseResponse> uploadDietary(@Body DietaryRequest request);

    /**
     * 上传运动纪录
     *
     * @param request
     * @return
     */
    @POST("api/task/uploadsteps")
    Observable<BaseResponse> uploadSteps(@Body StepsRequest request);

}
