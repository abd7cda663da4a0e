package com.game.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * One SDK dialog at a time: a loading dialog or a message dialog. requestFailed is true after a request
 * got no answer, and callers then skip the server message.
 */
public class DialogUtil {
    public static boolean requestFailed;
    private static Dialog dialog;

    /**
     * Loading dialog with a spinner and the given text.
     */
    public static void showDialog(Activity activity, String msg) {
        dismissDialog();
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(msg);
        progress.setCancelable(false);
        show(activity, progress);
    }

    /**
     * Message dialog; cancelable tells whether Back or a tap outside closes it.
     */
    public static void showDialog(Activity activity, boolean cancelable, String msg) {
        dismissDialog();
        AlertDialog alert = new AlertDialog.Builder(activity).setMessage(msg).create();
        alert.setCancelable(cancelable);
        show(activity, alert);
    }

    private static void show(Activity activity, Dialog d) {
        dialog = d;
        if (!activity.isFinishing()) {
            d.show();
        }
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public static void delayDismiss(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, delayMillis);
    }
}
