/*
 * Turns a login response into a serializable bean: code and message at the top level and, when a
 * data object is present, the session tokens, game account and two status flags in the nested
 * NewLoginData. The String overload screens out empty or malformed text and hands the parsed
 * object to the JSONObject overload, which does all field extraction. Callers must handle both a
 * null result and a bean whose data is null.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginBean implements Serializable {
    private int code;
    private String message;
    private NewLoginData data;


    /**
     * Returns null for null or empty text and for text that is not a JSON object; the
     * JSONException is printed, not rethrown.
     */
    public static NewLoginBean parseJson(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return parseJson(new JSONObject(content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static NewLoginBean parseJson(JSONObject json) {

        if (json == null) {
            return null;
        }
        // Unlike the other parsers here, a missing code defaults to 0 through optInt, the same
        // value InitBean treats as success.
        int code = json.optInt("code");
        String message = json.optString("message");
        NewLoginBean bean = new NewLoginBean(code, message);

        JSONObject dataJson = json.optJSONObject("data");
        // A response without a data object yields a bean whose getData() returns null.
        if (dataJson == null) {
            return bean;
        }
        NewLoginData loginData = new NewLoginData();
        // optString gives an empty string, not null, for any missing key, so the four string
        // fields are never null once a data object exists.
        String token = dataJson.optString("token");
        String cpToken = dataJson.optString("cpToken");
        String gameUsername = dataJson.optString("gameUsername");
        String gameUserid = dataJson.optString("gameUserid");
        // Defaults differ: a missing closeStatus becomes 1 and a missing popupStatus 0, so data {}
        // gives closeStatus=1, popupStatus=0.
        int closeStatus = dataJson.optInt("closeStatus", 1);
        int popupStatus = dataJson.optInt("popupStatus", 0);

        loginData.setToken(token);
        loginData.setCpToken(cpToken);
        loginData.setGameUsername(gameUsername);
        loginData.setGameUserid(gameUserid);
        loginData.setCloseStatus(closeStatus);
        loginData.setPopupStatus(popupStatus);

        bean.setData(loginData);
        return bean;
    }

    public NewLoginBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public NewLoginBean(int code, String message, NewLoginData data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public NewLoginData getData() {
        return data;
    }

    public void setData(NewLoginData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data is printed through its own toString, which includes both token values.
        return "NewLoginBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + (data == null ? "null" : data.toString()) +
                '}';
    }

    /**
     * Plain holder filled by parseJson; its setters do no checking.
     */
    public static class NewLoginData implements Serializable {
        private String token;
        private String cpToken;
        private String gameUsername;
        private String gameUserid;
        private int closeStatus;
        private int popupStatus;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getCpToken() {
            return cpToken;
        }

        public void setCpToken(String cpToken) {
            this.cpToken = cpToken;
        }

        public String getGameUsername() {
            return gameUsername;
        }

        public void setGameUsername(String gameUsername) {
            this.gameUsername = gameUsername;
        }

        public String getGameUserid() {
            return gameUserid;
        }

        public void setGameUserid(String gameUserid) {
            this.gameUserid = gameUserid;
        }

        public int getCloseStatus() {
            return closeStatus;
        }

        public void setCloseStatus(int closeStatus) {
            this.closeStatus = closeStatus;
        }

        public int getPopupStatus() {
            return popupStatus;
        }

        public void setPopupStatus(int popupStatus) {
            this.popupStatus = popupStatus;
        }

        @Override
        public String toString() {
            return "NewLoginData{" +
                    "token='" + token + '\'' +
                    ", cpToken='" + cpToken + '\'' +
                    ", gameUsername='" + gameUsername + '\'' +
                    ", gameUserid='" + gameUserid + '\'' +
                    ", closeStatus=" + closeStatus +
                    ", popupStatus=" + popupStatus +
                    '}';
        }
    }
}
