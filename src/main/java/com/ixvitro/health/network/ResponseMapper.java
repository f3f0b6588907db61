/*
 * Unwraps a PayResponse: a code equal to PayResultCode.SUCCESS yields its result, and any other
 * code is thrown as an ApiException; if that code is not an integer, parseInt throws a
 * NumberFormatException instead.
 */
package com.ixvitro.health.network;

import com.ixvitro.health.common.Constants;
import com.ixvitro.health.entity.response.PayResponse;

import io.reactivex.functions.Function;

public class ResponseMapper<T> implements Function {

    @Override
    public Object apply(Object o) {

        return extractResult((PayResponse<T>)o);
    }
    public T extractResult(PayResponse<T> response ) {
        if(!response.getCode().equals(Constants.PayResultCode.SUCCESS)) {
            throw new ApiException(
                    Integer.parseInt( response.getCode() ),
                    response.getErrormessage()
            );
        }
        return response.getResult();
    }
}
