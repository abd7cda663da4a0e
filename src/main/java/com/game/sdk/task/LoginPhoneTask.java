/*
 * Runs one phone-number login request off the main thread. Call builds a task from the URL, the
 * JSON body and the callback. doInBackground posts the body and parses the reply into a
 * NewPhoneLoginBean. onPostExecute then hands that bean, which may be null, to the callback on the
 * UI thread.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

/**
 * 登陆的AsyncTask
 */
public class LoginPhoneTask extends AsyncTask<Void, Void, NewPhoneLoginBean> {
    private final static String TAG = "-----手机登陆Task-----";
    private NewPhoneLoginCallBack mCallBack;
    private String url;
    private String paramJsonString;

    public static void Call(String url, String paramJsonString, NewPhoneLoginCallBack mCallBack) {
        // Each call creates a new task instance, because an AsyncTask can only be executed once.
        new LoginPhoneTask(mCallBack, url, paramJsonString).execute();
    }

    private LoginPhoneTask(NewPhoneLoginCallBack mCallBack, String url, String paramJsonString) {
        this.mCallBack = mCallBack;
        this.url = url;
        this.paramJsonString = paramJsonString;
    }

    @Override
    protected NewPhoneLoginBean doInBackground(Void... params) {
        String json = GetDataImpl.doRequest(url, paramJsonString);
        LogUtil.getInstance(TAG).d("请求链接: " + url);
        // The parse result is passed on as it is; this class does no error handling of its own.
        return NewPhoneLoginBean.parseJson(json);
    }

    @Override
    protected void onPostExecute(NewPhoneLoginBean newPhoneLoginBean) {
        super.onPostExecute(newPhoneLoginBean);
        if (mCallBack != null) {
            // The callback gets the bean even when it is null, so callers must check for null
            // themselves. Without a callback, the result is not logged either.
            mCallBack.call(newPhoneLoginBean);
            LogUtil.getInstance(TAG).d("请求返回: " + (newPhoneLoginBean == null ? "null" : newPhoneLoginBean.toString()));
        }
    }
}
