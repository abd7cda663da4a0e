/*
 * Fetches the login popup in the background through GetDataImpl. Back on the main thread, it opens
 * a PushMessage dialog with the answer, using the context passed in.
 */
package com.game.sdk.ui.asyTask;

import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

/**
 * Asks for the login popup and shows it when the server says so (code 0, popStatus 1).
 */
public class LoginPopupTask extends AsyncTask<Void, Void, PushBean> {
    private static final String TAG = "-----登陆弹窗Task-----";
    /**
     * Used both for the GetDataImpl request and as the host of the dialog.
     */
    private final Context context;

    public LoginPopupTask(Context context) {
        this.context = context;
    }

    @Override
    protected PushBean doInBackground(Void... params) {
        return GetDataImpl.getInstance(context).loginPopup("{}");
    }

    @Override
    protected void onPostExecute(PushBean bean) {
        if (bean == null || bean.getCode() != 0 || bean.getPopStatus() != 1) {
            LogUtil.getInstance(TAG).d("不显示登陆弹窗");
            return;
        }
        new PushMessage(context, bean).show();
    }
}
