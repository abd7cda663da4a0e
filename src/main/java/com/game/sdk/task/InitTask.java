/*
 * Sends SDK version and device details to the init endpoint on a background thread and parses the
 * reply into an InitBean. On success (code 0), onPostExecute stores the server's online time in
 * SDKAppService.onlineTime, which OnlineTask reads before each heartbeat request.
 */
package com.game.sdk.task;

import android.os.AsyncTask;
import android.os.Build;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.InitBean;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONObject;

public class InitTask extends AsyncTask<String, Void, InitBean> {
    private final static String TAG = "-----初始化-----";

    @Override
    protected InitBean doInBackground(String... params) {
        try {
            JSONObject object = new JSONObject();
            object.put("versionNumber", SDKAppService.versionNumber);
            object.put("clientType", 1);
            object.put("androidId", SDKAppService.dm.android_id);
            object.put("mac", SDKAppService.dm.mac);
            object.put("networkType", SDKAppService.dm.netType);
            object.put("manufacturer", Build.MANUFACTURER);
            object.put("model", Build.MODEL);
            object.put("systemVersion", Build.VERSION.RELEASE);
            object.put("ua", SDKAppService.dm.userua);

            LogUtil.getInstance(TAG).e("初始化: url = https://sdkapi.example/sdkapi/apiv2/init");
            String result = GetDataImpl.doRequest("https://sdkapi.example/sdkapi/apiv2/init", object.toString());
            LogUtil.getInstance(TAG).d("初始化: 返回 = " + result);
            // Any exception while building, sending or parsing the request is caught, and null is
            // returned to onPostExecute.
            return InitBean.parse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(InitBean bean) {
        if (bean == null) {
            LogUtil.getInstance(TAG).e("异常. bean is null");
            return;
        }

        // A nonzero code is only logged; onlineTime keeps its previous value.
        if (bean.code != 0) {
            LogUtil.getInstance(TAG).e(String.format("异常. code = %s, msg = %s", bean.code, bean.message));
            return;
        }

        // OnlineTask sends no heartbeat while this value is still 0.
        SDKAppService.onlineTime = bean.getOnlineTime();
    }
}
