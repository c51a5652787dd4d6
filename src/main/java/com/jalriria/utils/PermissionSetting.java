/*
 * Shows a non-cancelable dialog that lists the denied permissions by readable names. It lets the
 * user either open this app's system settings page or close the dialog. AccountTest recognises
 * this dialog by the start of its message.
 */
package com.jalriria.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/** Dialog for permissions denied for good: opens the app's settings page. */
public class PermissionSetting {

    private static final int REQUEST_CODE_SETTING = 1;

    private final Context mContext;

    public PermissionSetting(Context context) {
        this.mContext = context;
    }

    public void showSettingDialog(final List<String> permissions) {
        // Permission.transformText turns the permission strings into names a user can read, and
        // the message lists them one per line.
        List<String> permissionNames = Permission.transformText(mContext, permissions);
        String message = "请在设置中允许以下权限：\n\n" + TextUtils.join("\n", permissionNames);

        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the settings page through AndPermission, starting it under the
                        // request code REQUEST_CODE_SETTING.
                        AndPermission.with(mContext).runtime().setting().start(REQUEST_CODE_SETTING);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // An empty handler still closes the dialog, because AlertDialog buttons
                    // dismiss it.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
