/*
 * Sends the phone number as {"mobile": phone} to the voice verify request off the main thread. On
 * the main thread it then closes the DialogUtil progress dialog, shows the outcome as a toast and,
 * on code 0, calls listener.taskVoice. The context serves the request, and the activity serves the
 * toasts.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a voice verify code; on success the listener starts the countdown (taskVoice).
 */
public class SendVoiceVerifyCodeTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----语音验证码Task-----";
    private final Context context;
    private final Activity activity;
    private final String phone;
    private final SendVerifyListener listener;

    public SendVoiceVerifyCodeTask(Context context, Activity activity, String phone, SendVerifyListener listener) {
        this.context = context;
        this.activity = activity;
        this.phone = phone;
        this.listener = listener;
    }

    /** Returns null on a JSON error or no response. */
    @Override
    protected ResultCode doInBackground(Void... params) {
        try {
            JSONObject json = new JSONObject();
            json.put("mobile", phone);
            LogUtil.getInstance(TAG).d("语音验证码------jsonStr = " + json);
            ResultCode result = GetDataImpl.getInstance(context).sendVoiceVerifyCode(json.toString());
            if (result != null) {
                LogUtil.getInstance(TAG).d("语音验证码-----code = " + result.code + ", message = " + result.message);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        // Dismissed first, so the loading dialog closes on every outcome, including a null result.
        DialogUtil.dismissDialog();
        if (result == null) {
            // null covers both no response and a JSON error; either way the user sees the generic
            // network tip.
            ToastUtils.showToast(activity, Tip.NET_WORSE);
            return;
        }
        // When DialogUtil.requestFailed is set, the server message toast is skipped, but code 0
        // still starts the countdown below.
        if (!DialogUtil.requestFailed) {
            ToastUtils.showToast(activity, result.message);
        }
        if (result.code == 0) {
            listener.taskVoice();
        }
    }
}
