/*
 * Parses the init response into a BaseBean carrying the server's code and message, plus an online
 * time taken from the data object on success.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

public class InitBean extends BaseBean {
    private int onlineTime;

    public InitBean(int code, String message) {
        super(code, message);
    }

    public static InitBean parse(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);

        // A missing code counts as 1, so only an explicit code of 0 leads to reading data; text
        // that is not a JSON object throws from the JSONObject constructor.
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");

        InitBean bean = new InitBean(code, message);

        if (code == 0) {
            JSONObject data = jsonObject.optJSONObject("data");
            bean.setOnlineTime(data.optInt("onlineTime"));
        }
        return bean;
    }


    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int onlineTime) {
        this.onlineTime = onlineTime;
    }
}
