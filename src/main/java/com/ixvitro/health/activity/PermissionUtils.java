package com.ixvitro.health.activity;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.ixvitro.health.ui2.ToastUtil;

public class PermissionUtils {

    /**
     * Tells the user when a permission was refused; the features that need it stay off.
     */
    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.INSTANCE.showToast("部分权限未授予，相关功能将无法使用");
                return;
            }
        }
    }
}
