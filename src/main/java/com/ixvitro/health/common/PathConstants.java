/*
 * Route path strings for the home, login, forgotten-password and guide screens, each with a group
 * and a page segment.
 */
package com.ixvitro.health.common;

public class PathConstants {
    public static final String HOME = "/home/main";
    public static final String LOGIN = "/login/main";
    public static final String FORGET_PASSWORD = "/login/forgetPassword";
    public static final String GUIDE = "/splash/guide";
}
