package com.ixvitro.health.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.ixvitro.health.common.Constants;
import com.ixvitro.health.prefs.PreferenceHelper;

import java.util.List;

/**
 * Lists the permissions still to be granted. Its button asks for them and marks the first start
 * as done; closing it without the button leaves the first start to come again.
 */
public class PermissionDialog extends AlertDialog {

    public PermissionDialog(final Activity activity, List<PermissionUtil.PermissionItem> items) {
        super(activity);
        StringBuilder message = new StringBuilder("为了正常使用，应用需要以下权限：");
        final String[] permissions = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            message.append("\n").append(items.get(i).name);
            permissions[i] = items.get(i).permission;
        }
        setTitle("权限申请");
        setMessage(message);
        setButton(BUTTON_POSITIVE, "去授权", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceHelper.getInstance().putBoolean(Constants.Preferences.AUTO_START_FIRST, false);
                ActivityCompat.requestPermissions(activity, permissions, PermissionUtil.REQUEST_CODE);
            }
        });
    }
}
