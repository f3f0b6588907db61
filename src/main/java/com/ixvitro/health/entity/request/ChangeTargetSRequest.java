package com.ixvitro.health.entity.request;

/**
 * Sent by UserApi.changeTargetS; no caller sets more than the head.
 */
public class ChangeTargetSRequest extends BaseRequest {
}
