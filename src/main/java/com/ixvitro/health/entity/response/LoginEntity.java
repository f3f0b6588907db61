package com.ixvitro.health.entity.response;

import java.io.Serializable;

/**
 * Answer of login; stored under "user" by PreferenceHelper.putObject.
 */
public class LoginEntity extends BaseResponse {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * registerTime in seconds, weight in grams, goalWeight in kg (0 when not set).
     */
    public static class UserInfo implements Serializable {
        private String name;
        private long registerTime;
        private double weight;
        private double bmiValue;
        private float goalWeight;
        private int needSetUserInfo;

        public String getName() {
            return name;
        }

        public long getRegisterTime() {
            return registerTime;
        }

        public double getWeight() {
            return weight;
        }

        public double getBmiValue() {
            return bmiValue;
        }

        public float getGoalWeight() {
            return goalWeight;
        }

        /**
         * BMI above 24: 8% less than the weight in kg, otherwise 5% less.
         */
        public void setGoalWeight() {
            float realWeight = (float) (weight / 1000);
            goalWeight = (float) (realWeight - realWeight * (bmiValue > 24 ? 0.08 : 0.05));
        }

        public int getNeedSetUserInfo() {
            return needSetUserInfo;
        }
    }
}
