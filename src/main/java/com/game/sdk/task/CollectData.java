/*
 * Records user-action tracking events as JSON objects and sends them to the server in batches.
 * Each event is identified by module * 100 + event, and the eventKey table names the field that
 * holds the caller's value. An empty name means the value is dropped. Before an event is cached,
 * common user and device fields are added to it. Each event is appended to an in-memory JSONArray,
 * and the whole array is rewritten as one string in SharedPreferences. upload takes a snapshot of
 * that string, posts it in an AsyncTask, clears the preferences and drops the in-memory array, so
 * the next add starts again from empty storage.
 */
package com.game.sdk.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectData {

    public static final int LOGIN_USER_LOGIN = 1;
    public static final int LOGIN_PHONE_LOGIN = 3;
    public static final int LOGIN_GET_SMS = 5;
    public static final int LOGIN_GET_VOICE = 6;
    public static final int LOGIN_ACCEPT_VOICE = 7;

    public static final int REGISTER_PAGE = 1;
    public static final int REGISTER_PROTOCOL = 3;
    public static final int REGISTER_CLICK_REGISTER = 4;

    public static final int FIND_PASSWORD_PAGE = 1;
    public static final int FIND_PASSWORD_FORGET_PASSWORD = 2;
    public static final int FIND_PASSWORD_FORGET_ACCOUNT = 3;
    public static final int FIND_PASSWORD_FORGET_PASSWDACC = 4;
    public static final int FIND_PASSWORD_NEXT_STEP = 5;
    public static final int FIND_PASSWORD_PHONE_FIND = 6;
    public static final int FIND_PASSWORD_SMS = 7;
    public static final int FIND_PASSWORD_ENTER = 8;

    public static final int FLOAT_CLICK = 1;

    public static final int LOGIN = 1001;
    public static final int REGISTER = 1002;
    public static final int FIND_PASSWORD = 1003;

    public static final int FLOAT = 1000;

    private static final String KEY = "buried_point";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CollectData instance;

    /**
     * Maps a combined id (module * 100 + event) to the JSON field that stores the event's value.
     * The 20 is only an initial capacity; init puts 16 entries.
     */
    private SparseArray<String> eventKey = new SparseArray<>(20);
    /**
     * Loaded lazily by add from the stored string; set back to null by upload.
     */
    private JSONArray mOriginPoint;

    private CollectData() {
        init();
    }

    public static CollectData getInstance() {
        if (instance == null) {
            synchronized (CollectData.class) {
                if (instance == null) {
                    instance = new CollectData();
                }
            }
        }
        return instance;
    }

    public void collect(Context context, int module, int event, String value) {
        JSONObject src = new JSONObject();

        try {
            src.put("module", module);
            src.put("event", event);

            // Example: LOGIN (1001) * 100 + LOGIN_PHONE_LOGIN (3) gives 100103, which init maps to
            // "phoneNumber". Event numbers must stay below 100, or ids from different modules
            // could collide.
            int point = module * 100 + event;
            // Ids that are not mapped (null) or are mapped to "" skip the value. putOpt also skips
            // a null value.
            if (!TextUtils.isEmpty(getKey(point))) {
                src.putOpt(getKey(point), value);
            }
            // 添加公共字段
            addPublicParams(context, src, false);

            // 缓存
            add(context, src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void collect(Context context, String params) {
        try {
            JSONObject src = new JSONObject(params);
            // 添加公共字段
            addPublicParams(context, src, true);

            // 缓存
            add(context, src);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void add(Context context, JSONObject src) {
        if (mOriginPoint == null) {
            SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
            String pointStr = sp.getString(KEY, "");

            try {
                // A missing or empty stored string starts a new array; otherwise earlier unsent
                // events are reloaded and the new event is appended.
                mOriginPoint = TextUtils.isEmpty(pointStr) ? new JSONArray() : new JSONArray(pointStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mOriginPoint.put(src);
        // Every add rewrites the whole array to preferences, so the cost grows with the number of
        // events not yet uploaded.
        store(context);
    }

    private void store(Context context) {
        SharedPreferences.Editor sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        sp.putString(KEY, mOriginPoint.toString());
        // apply commits to memory at once and writes to disk asynchronously.
        sp.apply();
    }

    public void upload(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        String pointStr = sp.getString(KEY, "");

        // The string is read before the clear below, so the task gets a snapshot of it. When
        // nothing is stored, the empty string reaches UploadTask.
        new UploadTask().execute(pointStr);

        // clear removes every key in this preferences file, not just KEY.
        sp.edit().clear().apply();

        // Forces the next add to reload from storage, which is now empty.
        mOriginPoint = null;
    }

    private void addPublicParams(Context context, JSONObject src, boolean hasAdd) throws JSONException {
        if (!hasAdd) {
            // Time is in seconds, not milliseconds.
            src.put("sendTime", System.currentTimeMillis() / 1000);
            src.put("tag", "click");
        }

        // A username supplied by the caller wins; otherwise the logged-in user's name is added, if
        // there is a user.
        if (!src.has("username") && SDKAppService.yxfUserInfo != null) {
            src.put("username", SDKAppService.yxfUserInfo.username);
        }

        src.put("sdkPlatform", "1");
        src.put("gameId", SDKAppService.gameid);
        src.put("imei", SDKAppService.dm.getImei());
        src.put("netEnv", SDKAppService.dm.netType);

        src.put("phoneSupplier", android.os.Build.BRAND);
        src.put("phoneModel", android.os.Build.MODEL);
        src.put("phoneOS", "android");
        src.put("phoneOSVer", android.os.Build.VERSION.RELEASE);

    }

    private void init() {
        eventKey.put(FLOAT * 100 + FLOAT_CLICK, "");

        eventKey.put(LOGIN * 100 + LOGIN_USER_LOGIN, "username");
        eventKey.put(LOGIN * 100 + LOGIN_PHONE_LOGIN, "phoneNumber");
        eventKey.put(LOGIN * 100 + LOGIN_GET_SMS, "phoneNumber");
        eventKey.put(LOGIN * 100 + LOGIN_GET_VOICE, "phoneNumber");
        eventKey.put(LOGIN * 100 + LOGIN_ACCEPT_VOICE, "phoneNumber");

        eventKey.put(REGISTER * 100 + REGISTER_PAGE, "");
        eventKey.put(REGISTER * 100 + REGISTER_PROTOCOL, "");
        eventKey.put(REGISTER * 100 + REGISTER_CLICK_REGISTER, "username");

        eventKey.put(FIND_PASSWORD * 100 + FIND_PASSWORD_PAGE, "");
        eventKey.put(FIND_PASSWORD * 100 + FIND_PASSWORD_FORGET_PASSWORD, "");
        eventKey.put(FIND_PASSWORD * 100 + FIND_PASSWORD_FORGET_ACCOUNT, "");
        eventKey.put(FIND_PASSWORD * 100 + FIND_PASSWORD_FORGET_PASSWDACC, "");
        eventKey.put(FIND_PASSWORD * 100 + FIND_PASSWORD_NEXT_STEP, "username");
        eventKey.put(FIND_PASSWORD * 100 + FIND_PASSWORD_PHONE_FIND, "bindingState");
        eventKey.put(FIND_PASSWORD * 100 + FIND_PASSWORD_SMS, "phoneNumber");
        eventKey.put(FIND_PASSWORD * 100 + FIND_PASSWORD_ENTER, "username");

    }

    /**
     * Returns null for ids that init did not register.
     */
    private String getKey(int eventId) {
        return eventKey.get(eventId);
    }

    /**
     * The BaseBean result is discarded because no onPostExecute is defined.
     */
    static class UploadTask extends AsyncTask<String, Void, BaseBean> {

        @Override
        protected BaseBean doInBackground(String... strings) {
            JSONObject body = new JSONObject();
            try {
                // An empty or malformed snapshot makes the JSONArray constructor throw; the
                // exception is caught and the body is sent without dataList.
                body.put("dataList", new JSONArray(strings[0]));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return GetDataImpl.collectBuriedPoint(body.toString());
        }
    }
}
