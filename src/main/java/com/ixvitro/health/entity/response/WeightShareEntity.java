package com.ixvitro.health.entity.response;

/**
 * Answer of PubApi.getWeightShare; no caller reads more than the status.
 */
public class WeightShareEntity extends BaseResponse {
}
