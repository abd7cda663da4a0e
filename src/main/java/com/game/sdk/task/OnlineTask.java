/*
 * Sends a heartbeat carrying the online time that InitTask stored, and acts on the status in the
 * reply. Status 1 is only logged. Status 2 calls the callback's onFail with an empty message.
 * Status 3 calls onSuccess with a tip push built from the server's warning text. Any other status,
 * a nonzero code or a missing reply is only logged.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.OnlineBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONObject;

public class OnlineTask extends AsyncTask<String, Void, OnlineBean> {

    private final static String TAG = "-----心跳-----";
    private IBaseCallBack<PushBean> mCallBack;

    public OnlineTask(IBaseCallBack<PushBean> callBack) {
        mCallBack = callBack;
    }

    @Override
    protected OnlineBean doInBackground(String... params) {
        // A value of 0 means InitTask has not stored a time yet, so no request is sent and
        // onPostExecute only logs a null bean.
        if (SDKAppService.onlineTime == 0) {
            LogUtil.getInstance(TAG).e("异常. 上报时间 == 0");
            return null;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("onlineTime", SDKAppService.onlineTime);
            LogUtil.getInstance(TAG).e("心跳: url = https://sdkapi.example/sdkapi/apiv2/online");

            String result = GetDataImpl.doRequest("https://sdkapi.example/sdkapi/apiv2/online", object.toString());
            LogUtil.getInstance(TAG).d("心跳: 返回 = " + result);
            return OnlineBean.parse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(OnlineBean bean) {
        if (bean == null) {
            LogUtil.getInstance(TAG).e("异常. bean is null");
            return;
        }

        if (bean.code != 0) {
            LogUtil.getInstance(TAG).e(String.format("异常. code = %s, msg = %s", bean.code, bean.message));
            return;
        }

        switch (bean.getStatus()) {
            case 1:
                LogUtil.getInstance(TAG).e("normal game time.");
                break;
            case 2:
                // mCallBack is used without a null check, so the constructor needs a non-null
                // callback whenever the server can return status 2 or 3.
                mCallBack.onFail("");
                break;
            case 3:
                // Wraps the server's warning text in a PushBean through PushMessage.asTipPushBean
                // before it is delivered as a success.
                mCallBack.onSuccess(PushMessage.asTipPushBean(bean.getWarnText()));
                break;
            default:
                LogUtil.getInstance(TAG).e("unknown status!");
                break;
        }
    }
}
