package com.game.sdk.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.game.sdk.domain.PushBean;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

/**
 * Shows a platform popup (PushBean) as a plain dialog, with an optional link, and records it.
 */
public class PushMessage {
    private static final String TAG = "-----弹窗PushMessage-----";
    private final Context context;
    private final PushBean.DataBean data;

    /** The context may be the application context; the dialog is built with it as given. */
    public PushMessage(Context context, PushBean bean) {
        this.context = context;
        this.data = bean.getData() != null ? bean.getData() : new PushBean.DataBean();
    }

    /** Wraps a warning text as a closeable tip without link (id 0, so nothing is recorded). */
    public static PushBean asTipPushBean(String text) {
        PushBean.DataBean data = new PushBean.DataBean();
        data.setPopTitle("提示");
        data.setPopContent(text);
        data.setCloseable(1);
        data.setId(0);
        data.setLinkUrl("");
        PushBean bean = new PushBean();
        bean.setCode(0);
        bean.setPopStatus(1);
        bean.setData(data);
        return bean;
    }

    public Dialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(data.getPopTitle())
                .setMessage(data.getPopContent())
                .setCancelable(data.getCloseable() == 1)
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final String url = data.getLinkUrl() == null ? "" : data.getLinkUrl().trim();
        if (url.matches("(?i)https?://\\S+")) {
            builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogUtil.getInstance(TAG).d("打开链接 url = " + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.getInstance(TAG).e("打开链接失败: " + e);
                    }
                    record();
                    dialog.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // A window without an activity token may be refused on a device.
            LogUtil.getInstance(TAG).e("弹窗显示失败: " + e);
            return dialog;
        }
        record();
        return dialog;
    }

    /** Reports the popup (shown or link tapped) off the main thread, only for a real popup id. */
    private void record() {
        final int id = data.getId();
        if (id <= 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetDataImpl.getInstance(context).clickPopup("{\"id\":" + id + "}");
                } catch (Exception e) {
                    // A failed record only costs the count; the popup stays.
                    LogUtil.getInstance(TAG).e("弹窗点击记录失败: " + e);
                }
            }
        }).start();
    }
}
