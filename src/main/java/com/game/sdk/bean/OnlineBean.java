package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * Heartbeat answer: data.status (1 normal, 2 stop, 3 warn) and data.warnText.
 */
public class OnlineBean extends BaseBean {
    private int status;
    private String warnText;

    public OnlineBean(int code, String message) {
        super(code, message);
    }

    public static OnlineBean parse(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);

        // Like InitBean: code falls back to 1, and only an explicit 0 reads the data object.
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");

        OnlineBean bean = new OnlineBean(code, message);

        if (code == 0) {
            JSONObject data = jsonObject.optJSONObject("data");
            bean.status = data.optInt("status");
            bean.warnText = data.optString("warnText");
        }
        return bean;
    }

    public int getStatus() {
        return status;
    }

    public String getWarnText() {
        return warnText;
    }
}
