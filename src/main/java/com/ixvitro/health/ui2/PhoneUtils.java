package com.ixvitro.health.ui2;

public class PhoneUtils {

    /**
     * Mainland mobile numbers: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNumber(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
