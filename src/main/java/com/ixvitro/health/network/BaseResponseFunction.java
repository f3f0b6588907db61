/*
 * Passes a response through when its ack is 0 and otherwise throws an ApiException with its
 * errorcode and errormessage; T must be a BaseResponse.
 */
package com.ixvitro.health.network;

import com.ixvitro.health.entity.response.BaseResponse;

import io.reactivex.functions.Function;

public class BaseResponseFunction<T> implements Function<T, T> {
    @Override
    public T apply(T resp) {
        BaseResponse.ResponseStatus status = ((BaseResponse) resp).getResponseStatus();
        if (status.getAck() != 0) {
            // An exception thrown inside map becomes onError, which the retry handler then
            // inspects.
            throw new ApiException(status.getErrorcode(), status.getErrormessage());
        }
        return resp;
    }
}
