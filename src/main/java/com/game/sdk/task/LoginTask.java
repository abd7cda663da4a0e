/*
 * Runs one username-based login request off the main thread. Call creates a task from the URL, the
 * JSON body and the callback. doInBackground posts the body and parses the reply into a
 * NewLoginBean. onPostExecute passes the bean, which may be null, to the callback on the UI
 * thread.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

/**
 * 登陆的AsyncTask
 */
public class LoginTask extends AsyncTask<Void, Void, NewLoginBean> {
    private final static String TAG = "-----登陆Task-----";
    private NewLoginCallBack mCallBack;
    private String url;
    private String paramJsonString;

    public static void Call(String url, String paramJsonString, NewLoginCallBack mCallBack) {
        // A fresh task is built per request, because an AsyncTask instance cannot be executed
        // twice.
        new LoginTask(mCallBack, url, paramJsonString).execute();
    }

    private LoginTask(NewLoginCallBack mCallBack, String url, String paramJsonString) {
        this.mCallBack = mCallBack;
        this.url = url;
        this.paramJsonString = paramJsonString;
    }

    @Override
    protected NewLoginBean doInBackground(Void... params) {

        String json = GetDataImpl.doRequest(url, paramJsonString);
        LogUtil.getInstance(TAG).d("请求链接: " + url);
        return NewLoginBean.parseJson(json);
    }

    @Override
    protected void onPostExecute(NewLoginBean newLoginBean) {
        super.onPostExecute(newLoginBean);
        if (mCallBack != null) {
            // The result is logged before the callback runs. Nothing is logged when the callback
            // is null.
            LogUtil.getInstance(TAG).d("请求返回: " + (newLoginBean == null ? "null" : newLoginBean.toString()));
            mCallBack.call(newLoginBean);
        }
    }
}
