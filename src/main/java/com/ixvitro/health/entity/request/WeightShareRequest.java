package com.ixvitro.health.entity.request;

/**
 * Sent by PubApi.getWeightShare; no caller sets more than the head.
 */
public class WeightShareRequest extends BaseRequest {
}
