/*
 * BaseResponse's status and tokens plus a list of items of type T.
 */
package com.ixvitro.health.entity.response;

import java.util.List;

public class ListResponse<T> extends BaseResponse {
    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
