package com.jalriria.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Window;

/** Dialog helper: the shown dialog's window is kept in dialogWindow for findViewById. */
public class MyUtils {

    public static Window dialogWindow;

    public static AlertDialog createDialog(Context context, int layout) {
        // The view goes in before show(), so the dialog lets its text fields take the keyboard.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).create();
        dialog.show();
        dialogWindow = dialog.getWindow();
        return dialog;
    }
}
