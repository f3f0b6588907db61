// Stand-in for QuickHybrid's DialogUtil: shows a menu dialog and a dialog around a custom view.
package com.quick.core.util.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtil {

    public static void showMenuDialog(Context context, String title, boolean cancelable, String[] items,
                                      DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable).setItems(items, listener).show();
    }

    /**
     * An empty title or button text leaves that part out; gravity places the dialog's window.
     */
    public static Dialog showCustomeDialog(Context context, String title, boolean cancelable, View view, int gravity,
                                           String positiveText, String negativeText,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable).setView(view)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
        dialog.getWindow().setGravity(gravity);
        return dialog;
    }
}
