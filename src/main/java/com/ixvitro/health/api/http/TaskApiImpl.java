/*
 * Singleton wrapper that turns each TaskApi call into a request routed through the inherited
 * patchRetry with the caller's Observer. Each method builds the observable from the caller's
 * request and hands both on unchanged. Unlike the pay and pub wrappers, no method here looks up or
 * binds to the current activity itself.
 */
package com.ixvitro.health.api.http;

import com.ixvitro.health.network.BaseApi;
import com.ixvitro.health.network.RetrofitManager;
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
import io.reactivex.Observer;

public final class TaskApiImpl extends BaseApi {

    /**
     * Obtained from RetrofitManager in the private constructor; every method uses this one
     * instance.
     */
    private TaskApi taskApi;

    private static TaskApiImpl instance;

    private TaskApiImpl() {
        taskApi = RetrofitManager.getInstance().create(TaskApi.class);
    }

    /**
     * The first call builds the instance and later calls return it; synchronized stops two threads
     * from both building one.
     */
    public static synchronized TaskApiImpl getInstance() {
        if (instance == null) {
            instance = new TaskApiImpl();
        }
        return instance;
    }

    /**
     * History calls take a caller-built BaseRequest, unlike UserApiImpl, which creates its own for
     * calls without caller input.
     */
    public void getWeightHistory(BaseRequest request, Observer<ListWeightResponse<WeightEntity>> observer) {
        Observable<ListWeightResponse<WeightEntity>> observable = taskApi.getWeightHistory(request);

        patchRetry(observable, observer);

    }

    public void getDietaryHistory(BaseRequest request, Observer<ListResponse<DietaryEntity>> observer) {
        Observable<ListResponse<DietaryEntity>> observable = taskApi.getDietaryHistory(request);

        patchRetry(observable, observer);
    }

    public void getStepsHistory(BaseRequest request, Observer<ListResponse<StepsEntity>> observer) {
        Observable<ListResponse<StepsEntity>> observable = taskApi.getStepsHistory(request);

        patchRetry(observable, observer);
    }

    /**
     * The upload methods all deliver a BaseResponse to the observer, whatever the request type.
     */
    public void uploadWeight(WeightRequest request, Observer<BaseResponse> observer) {
        Observable<BaseResponse> observable = taskApi.uploadWeight(request);

        patchRetry(observable, observer);
    }

    public void uploadDietary(DietaryRequest request, Observer<BaseResponse> observer) {
        Observable<BaseResponse> observable = taskApi.uploadDietary(request);

        patchRetry(observable, observer);
    }

    public void uploadSteps(StepsRequest request, Observer<BaseResponse> observer) {
        Observable<BaseResponse> observable = taskApi.uploadSteps(request);

        patchRetry(observable, observer);
    }

}
