/*
 * Groups permission name strings; the nested class holds the push message permission.
 */
package com.ixvitro.health;

/**
 * 权限信息常量类
 */
public final class PermissionConstants {

    public static final class JPushPermission {
        public static final String JPUSH_MESSAGE_PERMISSION = "com.ixvitro.health.permission.JPUSH_MESSAGE";
    }
}
