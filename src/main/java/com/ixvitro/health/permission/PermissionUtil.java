package com.ixvitro.health.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The dangerous permissions the app asks for at first start: the phone state (push and crash
 * reports identify the device by it), storage before Android 10, and from Android 10 on the
 * activity recognition that the step counter's sensor needs.
 */
public class PermissionUtil {

    public static final int REQUEST_CODE = 1001;

    public static class PermissionItem {
        public final String permission;
        public final String name;

        PermissionItem(String permission, String name) {
            this.permission = permission;
            this.name = name;
        }
    }

    /**
     * The items not granted yet, empty when the app has them all.
     */
    public static List<PermissionItem> getPermissionItems(Activity activity) {
        List<PermissionItem> items = new ArrayList<>();
        addIfDenied(activity, items, Manifest.permission.READ_PHONE_STATE, "电话");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            addIfDenied(activity, items, Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        } else {
            addIfDenied(activity, items, Manifest.permission.ACTIVITY_RECOGNITION, "身体活动");
        }
        return items;
    }

    private static void addIfDenied(Activity activity, List<PermissionItem> items, String permission, String name) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            items.add(new PermissionItem(permission, name));
        }
    }
}
