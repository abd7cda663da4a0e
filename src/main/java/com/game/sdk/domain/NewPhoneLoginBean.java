/*
 * Parses the phone login response into a bean. parseJson first reads the top-level code and
 * message; if a data object is present, it then builds a NewPhoneLoginData with the phone token
 * and the game usernames. The result is null for empty or malformed text, a bean with null data
 * when data is absent, and otherwise a bean whose usernames list is never null.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone login response: code and message at top level, data holding the phone token and the game
 * usernames bound to the number.
 */
public class NewPhoneLoginBean {
    private int code;
    private String message;
    private NewPhoneLoginData data;

    public NewPhoneLoginBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns null for empty input or text that is not valid JSON, like NewLoginBean.parseJson.
     */
    public static NewPhoneLoginBean parseJson(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            // optInt defaults to 0, so a response with no code field reads as success.
            NewPhoneLoginBean bean = new NewPhoneLoginBean(json.optInt("code"), json.optString("message"));
            // A missing or non-object data field returns the bean with data left null, so check
            // getData before reading usernames or the token.
            JSONObject mJsonObject = json.optJSONObject("data");
            if (mJsonObject == null) {
                return bean;
            }
            NewPhoneLoginData loginData = new NewPhoneLoginData();
            loginData.phoneToken = mJsonObject.optString("phoneToken");
            JSONArray names = mJsonObject.optJSONArray("usernames");
            // A missing usernames array leaves the list empty. If getString throws, the catch
            // below makes parseJson return null for the whole response.
            for (int i = 0; names != null && i < names.length(); i++) {
                loginData.usernames.add(names.getString(i));
            }
            bean.data = loginData;
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public NewPhoneLoginData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "NewPhoneLoginBean{code=" + code + ", message='" + message + "', data="
                + (data == null ? "null" : data.usernames + "/" + data.phoneToken) + '}';
    }

    public static class NewPhoneLoginData {
        private ArrayList<String> usernames = new ArrayList<>();
        private String phoneToken;

        public ArrayList<String> getUsernames() {
            return usernames;
        }

        public String getPhoneToken() {
            return phoneToken;
        }
    }
}
