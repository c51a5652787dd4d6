/*
 * AndPermission rationale hook. Before asking again for permissions the user refused, it shows a
 * dialog that names them and lets the user continue or stop the pending request.
 */
package com.jalriria.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/** Explains the asked permissions before the system asks again. */
public class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = "需要以下权限才能继续：\n\n" + TextUtils.join("\n", permissionNames);

        // Because the dialog is not cancelable, its two buttons are the only way out, so one of
        // them resumes or cancels the request.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resumes the pending request, which asks the system for the permissions
                        // again.
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the pending request without asking the system again.
                        executor.cancel();
                    }
                })
                .show();
    }
}
