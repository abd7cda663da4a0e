/*
 * Quick registration screen. On create, AccountTask asks the server for a new account name for
 * this device and shows it. A tap on the button then runs QuickLoginTask with that name, and on
 * success it hands the login data to LoginPwdActivity.saveLogin, which stores the session and
 * finishes the activity. The username field links the two tasks: while it is empty, the button
 * only retries the account request. The back key reports login error code 1 to the game. The phone
 * link goes through LoginPwdActivity.backPhone, which turns auto-login off.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.CollectData;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速注册：向服务器要一个新账号并显示，点击按钮后注册并登录该账号。
 */
public class LoginQuickActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "-----快速注册Activity-----";
    private Activity instance;
    private TextView tv_username;
    private Button btn_login;
    /** Account handed out by quickAccountPwd; empty until it arrives. */
    private String username = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login_quick"));
        instance = this;
        GameSDKApi.getInstance(instance).getWindow(instance, 20);

        tv_username = findViewById(MResource.getIdentifier(instance, "id", "tv_username"));
        btn_login = findViewById(MResource.getIdentifier(instance, "id", "btn_login"));
        btn_login.setOnClickListener(this);
        findViewById(MResource.getIdentifier(instance, "id", "ll_phone_back")).setOnClickListener(this);

        // The register-protocol event is recorded with no account, because none has been handed
        // out yet.
        CollectData.getInstance().collect(instance, CollectData.REGISTER, CollectData.REGISTER_PROTOCOL, null);
        // The request starts at once, and its result comes back on the main thread in
        // onPostExecute.
        new AccountTask().execute();
    }

    /** Body with the device's android id, plus the username when one is given. */
    private static String body(String username) {
        JSONObject json = new JSONObject();
        try {
            if (username != null) {
                json.put("username", username);
            }
            // When SDKAppService.dm is null, the key is still sent, with an empty string as its
            // value.
            json.put("androidId", SDKAppService.dm == null ? "" : SDKAppService.dm.android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdentifier(instance, "id", "btn_login")) {
            // No account yet (the first request failed): ask again instead of registering.
            if (TextUtils.isEmpty(username)) {
                new AccountTask().execute();
                return;
            }
            CollectData.getInstance().collect(instance, CollectData.REGISTER, CollectData.REGISTER_CLICK_REGISTER, username);
            // The button stays disabled until QuickLoginTask's onPostExecute enables it again, so
            // a second tap cannot register the same name twice.
            btn_login.setEnabled(false);
            DialogUtil.showDialog(instance, "正在进行安全登录检查...");
            new QuickLoginTask(username).execute();
        } else if (v.getId() == MResource.getIdentifier(instance, "id", "ll_phone_back")) {
            LoginPwdActivity.backPhone(instance);
        }
    }

    /** Gets a new account name for this device and shows it. */
    private class AccountTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            // This runs on a worker thread, and the body holds only the android id because no name
            // exists yet.
            return GetDataImpl.getInstance(instance).quickAccountPwd(body(null));
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // A null result counts as a network failure; username stays empty, so the next tap
            // retries this task.
            if (result == null) {
                ToastUtils.showToast(instance, Tip.NET_WORSE);
                return;
            }
            if (result.code != 0) {
                ToastUtils.showToast(instance, result.message);
                return;
            }
            // The field is set only on code 0, so a failed answer keeps the button in retry mode.
            username = result.username;
            tv_username.setText(username);
        }
    }

    /** Registers the shown account and logs it in; the answer is a login response. */
    private class QuickLoginTask extends AsyncTask<Void, Void, NewLoginBean> {
        private final String name;

        QuickLoginTask(String name) {
            this.name = name;
        }

        @Override
        protected NewLoginBean doInBackground(Void... params) {
            // The name is sent together with the device id, and the raw response is logged before
            // parsing; a null bean is handled as a network failure.
            String res = GetDataImpl.getInstance(instance).quickLogin(body(name));
            LogUtil.getInstance(TAG).d("快速注册登录 = " + res);
            return NewLoginBean.parseJson(res);
        }

        @Override
        protected void onPostExecute(NewLoginBean bean) {
            DialogUtil.dismissDialog();
            // The button is enabled again after every outcome, so after an error the user can try
            // once more.
            btn_login.setEnabled(true);
            if (bean == null) {
                ToastUtils.showToast(instance, Tip.NET_WORSE);
                return;
            }
            if (bean.getCode() != 0) {
                ToastUtils.showToast(instance, bean.getMessage());
                return;
            }
            // The name captured when the task was created is saved, so the login is stored under
            // the registered account even if the field changes later.
            LoginPwdActivity.saveLogin(instance, name, bean.getData());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The game hears about the back press as login error code 1, the same way the other login
        // screens report it.
        LoginPhoneActivity.loginListener.loginError(new LoginErrorMsg(1, "点击了返回键"));
        finish();
    }
}
