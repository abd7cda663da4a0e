package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.util.MResource;

/**
 * Progress dialog shown while the update APK downloads.
 */
public class ShowDowningDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView tvMsg;

    /** The window belongs to the activity when one is given, so it can show over it. */
    public ShowDowningDialog(Context context, int theme, int unused, Activity activity) {
        super(activity != null ? activity : context, theme);
        setContentView(MResource.getLayoutID(context, "a_sdk_dialog_downing"));
        setCanceledOnTouchOutside(false);
        progressBar = findViewById(MResource.getIdentifier(context, "id", "progressBar"));
        tvMsg = findViewById(MResource.getIdentifier(context, "id", "tv_msg"));
        progressBar.setMax(100);
        setProgress(0);
    }

    /** Shows progress in percent (0..100). */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        tvMsg.setText("正在下载 " + progress + "%");
    }
}
