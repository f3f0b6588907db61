package com.ixvitro.health.entity.response;

/**
 * Answer of getUserInfo: the same profile as login's userInfo.
 */
public class UserEntity extends BaseResponse {
    private LoginEntity.UserInfo basicInfo;

    public LoginEntity.UserInfo getBasicInfo() {
        return basicInfo;
    }
}
