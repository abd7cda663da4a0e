/*
 * Stores login history as JSON text in SharedPreferences: an account list under USER_INFO, one
 * combined latest-login record under LAST_INFO, and separate latest records for username and phone
 * logins in the preference files "last_infouser" and "last_infophone". saveUserInfo goes through
 * add, which reloads the list, drops the older entry for the same account, appends the new record
 * and then may refresh the latest-login records. Readers get an empty object or array instead of
 * null when nothing valid is stored; only the typed getLastLoginInfo can return null.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作SP
 */

public class TokenKit {

    /**
     * Twelve digits, two each for year, month, day, hour, minute and second, so string comparison
     * matches time order within one century.
     */
    public static final String DATE_FORMAT = "yyMMddHHmmss";
    private static final String TOKEN_SP_KEY = "token_sp_key";
    private static final String JSON_KEY = "JSON_KEY";

    public static final String LAST_INFO = "last_info";
    public static final String USER_INFO = "user_info";
    private static boolean has;


    /**
     * apply() writes to disk in the background, but the in-memory preferences change at once, so a
     * getJson right after in the same process sees the new value.
     */
    private static void saveJson(Context mContext, JSONObject json, String sp_key, String json_key) {
        SharedPreferences preferences = mContext.getSharedPreferences(sp_key, Context.MODE_PRIVATE);
        preferences.edit().putString(json_key, json.toString()).apply();
    }

    /**
     * Returns an empty object, never null, when the key is absent or the stored text fails to
     * parse; the parse error is only printed.
     */
    private static JSONObject getJson(Context mContext, String sp_key, String json_key) {
        SharedPreferences preferences = mContext.getSharedPreferences(sp_key, Context.MODE_PRIVATE);
        String data = preferences.getString(json_key, "");
        JSONObject json = new JSONObject();
        if (TextUtils.isEmpty(data)) return json;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static void saveJsonArray(Context mContext, JSONArray json, String sp_key, String json_key) {
        SharedPreferences preferences = mContext.getSharedPreferences(sp_key, Context.MODE_PRIVATE);
        preferences.edit().putString(json_key, json.toString()).apply();
    }

    /**
     * Same fallback as getJson: a missing or unparsable value gives an empty array.
     */
    private static JSONArray getJsonArray(Context mContext, String sp_key, String json_key) {
        SharedPreferences preferences = mContext.getSharedPreferences(sp_key, Context.MODE_PRIVATE);
        String data = preferences.getString(json_key, "");
        JSONArray json = new JSONArray();
        if (TextUtils.isEmpty(data)) return json;
        try {
            json = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reads the combined record that putLastLoginInfo writes, whichever login type was used last.
     */
    public static JSONObject getLastLoginInfo(Context mContext) {
        return getJson(mContext, LAST_INFO, LAST_INFO);
    }

    /**
     * phone must be non-null; an empty phone marks a username login and stores "username", a
     * non-empty one stores "phone" plus "select_username".
     */
    public static void putLastLoginInfo(Context mContext,String username, String phone, String token) {

        JSONObject object = new JSONObject();

        try {
            // 当前时间
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            object.put("date", sdf.format(new Date()));
            object.put("token", token);
            if (phone.isEmpty()) {
                object.put("username", username);
                object.put("type", "username");
            } else {
                object.put("phone", phone);
                object.put("select_username", username);
                object.put("type", "phone");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveJson(mContext, object, LAST_INFO, LAST_INFO);
    }

    /**
     * Keeps the latest username-login record in its own preference file, so it survives a later
     * phone login.
     */
    public static void putLastLoginUserInfo(Context mContext, JSONObject jsonObject) {

        saveJson(mContext, jsonObject, LAST_INFO + "user", LAST_INFO);
    }

    public static void putLastLoginPhoneInfo(Context mContext, JSONObject jsonObject) {

        saveJson(mContext, jsonObject, LAST_INFO + "phone", LAST_INFO);
    }

    /**
     * Any type other than "user" or "phone" returns null, so callers that pass other values must
     * check.
     */
    public static JSONObject getLastLoginInfo(Context mContext, String type ) {

        switch (type) {
            case "user":
                return getJson(mContext, LAST_INFO + "user", LAST_INFO);
            case "phone":
                return getJson(mContext, LAST_INFO + "phone", LAST_INFO);
        }
        return null;
    }


    public static void saveUserInfo(Context mContext, String username, String phone, String token) {
        add(mContext,username,phone,token);
    }

    /**
     * username, phone and token must be non-null because isEmpty is called on phone and token.
     */
    public static void add(Context mContext, String username, String phone, String token) {

        JSONArray userInfo = new JSONArray();

        JSONArray array = getUserInfo(mContext);
        // Removes any existing entry for the same account: matched by phone when one is given,
        // otherwise by username. Saving phone "138" twice therefore leaves a single "138" entry.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                if (!phone.isEmpty()) {
                    if (object.optString("phone").equals(phone))
                        continue;
                } else {
                    if (object.optString("username").equals(username))
                        continue;
                }
                userInfo.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject object = new JSONObject();

        try {
            // 当前时间
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            object.put("date", sdf.format(new Date()));
            object.put("token", token);
            if (phone.isEmpty()) {
                object.put("username", username);
                object.put("type", "username");
            } else {
                object.put("phone", phone);
                object.put("select_username", username);
                object.put("type", "phone");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The fresh record goes last, so the array runs from least to most recently saved account.
        userInfo.put(object);
        saveJsonArray(mContext, userInfo, USER_INFO, USER_INFO);

        // With a token, the latest-login records are always overwritten. With an empty token they
        // change only if both the typed record and the combined record already hold this account.
        // For example, saving username "a" with no token while "b" is remembered returns here.
        if (phone.isEmpty()) {
            JSONObject user = getLastLoginInfo(mContext, "user");
            JSONObject lastLoginInfo = getLastLoginInfo(mContext);
            if (token.isEmpty() && !user.optString("username").equals(username)){
                return ;
            }
            if (token.isEmpty() && !lastLoginInfo.optString("username").equals(username)){
                return ;
            }
            // putLastLoginInfo builds its own record with a new timestamp rather than reusing
            // object.
            putLastLoginUserInfo(mContext,object);
            putLastLoginInfo(mContext,username,phone,token);
        } else {
            JSONObject phones = getLastLoginInfo(mContext, "phone");
            JSONObject lastLoginInfo = getLastLoginInfo(mContext);
            if (token.isEmpty() && !phones.optString("phone").equals(phone)){
                return ;
            }
            if (token.isEmpty() && !lastLoginInfo.optString("phone").equals(phone)){
                return ;
            }
            putLastLoginPhoneInfo(mContext,object);
            putLastLoginInfo(mContext,username,phone,token);
        }

    }


    /**
     * Empty array when nothing is stored yet.
     */
    public static JSONArray getUserInfo(Context mContext) {
        return getJsonArray(mContext, USER_INFO, USER_INFO);
    }

}
