/*
 * Body of the profile update: the user's name nested under basicInfo, the same key under which
 * getUserInfo returns the profile.
 */
package com.ixvitro.health.entity.request;

public class SetUserRequest extends BaseRequest {
    private BasicInfo basicInfo;

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public static class BasicInfo {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
