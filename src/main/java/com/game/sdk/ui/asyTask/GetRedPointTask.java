/*
 * Runs the red point request off the main thread, using the application context kept by
 * GameSDKApi. Back on the main thread, it stores the count parsed from the answer's status field
 * into SDKAppService.redNoticesCount.
 */
package com.game.sdk.ui.asyTask;

import android.os.AsyncTask;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

/**
 * Fetches the red point (unread notices) count into SDKAppService.redNoticesCount.
 */
public class GetRedPointTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----红点Task-----";

    @Override
    protected ResultCode doInBackground(Void... params) {
        return GetDataImpl.getInstance(GameSDKApi.getAcontext()).getRedPoint("{}");
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        // A missing or failed answer only logs and leaves the previous count unchanged.
        if (result == null || result.code != 0) {
            LogUtil.getInstance(TAG).e("获取红点失败 result = " + (result == null ? null : result.message));
            return;
        }
        // status is text. A null, blank or non-numeric value, such as "abc", resets the count to 0
        // instead of throwing.
        try {
            SDKAppService.redNoticesCount = Integer.parseInt(result.status.trim());
        } catch (Exception e) {
            SDKAppService.redNoticesCount = 0;
        }
        LogUtil.getInstance(TAG).d("红点数 = " + SDKAppService.redNoticesCount);
    }
}
