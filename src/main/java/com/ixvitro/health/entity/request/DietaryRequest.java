/*
 * Body that uploads today's meals; its items reuse DietaryEntity.Data, so each meal goes out with
 * the same amount and score fields it is read back with.
 */
package com.ixvitro.health.entity.request;

import com.ixvitro.health.entity.response.DietaryEntity;

import java.util.List;

/**
 * Today's meals: amount and score of each.
 */
public class DietaryRequest extends BaseRequest {
    private List<DietaryEntity.Data> datas;

    public List<DietaryEntity.Data> getDatas() {
        return datas;
    }

    public void setDatas(List<DietaryEntity.Data> datas) {
        this.datas = datas;
    }
}
