package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;

import org.json.JSONObject;

/**
 * 账号密码登录. With auto-login on and a saved token passed in, the form stays hidden and the
 * token is used instead of a password.
 */
public class LoginPwdActivity extends Activity implements View.OnClickListener {

    private Activity instance;
    private EditText et_account, et_pwd;
    private Button btn_login;
    private View rl_login_pwd, ll_phone_back;
    /** Account of the running request; its saved token is cleared when the login fails. */
    private String username;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login_pwd"));
        instance = this;
        GameSDKApi.getInstance(instance).getWindow(instance, 20);

        et_account = findViewById(MResource.getIdentifier(instance, "id", "et_account"));
        et_pwd = findViewById(MResource.getIdentifier(instance, "id", "et_pwd"));
        btn_login = findViewById(MResource.getIdentifier(instance, "id", "btn_login"));
        rl_login_pwd = findViewById(MResource.getIdentifier(instance, "id", "rl_login_pwd"));
        ll_phone_back = findViewById(MResource.getIdentifier(instance, "id", "ll_phone_back"));
        btn_login.setOnClickListener(this);
        ll_phone_back.setOnClickListener(this);

        username = getIntent().getStringExtra("username");
        token = getIntent().getStringExtra("token");
        if (!TextUtils.isEmpty(username)) {
            et_account.setText(username);
        }
        // 自动登录：隐藏表单、取消背景变暗，直接用保存的令牌登录
        if (SDKAppService.isAutomatic && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(token)) {
            rl_login_pwd.setVisibility(View.GONE);
            getWindow().setDimAmount(0);
            btn_login.setEnabled(false);
            NewLoginNet.callLoginWith_UserName_Token(username, token, mLoginCallBack);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdentifier(instance, "id", "btn_login")) {
            String account = et_account.getText().toString().trim();
            String pwd = et_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showToast(instance, Tip.USERNAME_EMPTY);
                et_account.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(instance, Tip.PASSWORD_EMPTY);
                et_pwd.requestFocus();
                return;
            }
            if (!SDKAppService.isAutomatic) {
                DialogUtil.showDialog(instance, "正在进行安全登录检查...");
            }
            // Disabled until the answer arrives so a second tap cannot send another login.
            btn_login.setEnabled(false);
            username = account;
            CollectData.getInstance().collect(instance, CollectData.LOGIN, CollectData.LOGIN_USER_LOGIN, username);
            NewLoginNet.callLoginWith_UserName_PWD(username, pwd, mLoginCallBack);
        } else if (v.getId() == MResource.getIdentifier(instance, "id", "ll_phone_back")) {
            backPhone(instance);
        }
    }

    /**
     * Opens phone login with the last phone login. Auto-login is switched off first, as in
     * LoginGameSeleAccActivity, so the chosen screen is not skipped by a token login.
     */
    static void backPhone(Activity activity) {
        SDKAppService.isAutomatic = false;
        JSONObject last = TokenKit.getLastLoginInfo(activity, "phone");
        Intent intent = new Intent(activity, LoginPhoneActivity.class);
        intent.putExtra("phone", last.optString("phone"));
        intent.putExtra("token", last.optString("token"));
        intent.putExtra("date", last.optLong("date", 0L));
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * A username login succeeded: the session fields are set, the account is saved in the
     * history and the game is told, as on phone login.
     */
    static void saveLogin(Activity activity, String username, NewLoginBean.NewLoginData data) {
        GameUserInfo gameUserInfo = new GameUserInfo();
        gameUserInfo.gameUserid = data.getGameUserid();
        gameUserInfo.gameUsername = data.getGameUsername();

        YxfUserInfo user = new YxfUserInfo();
        user.username = username;
        user.setToken(data.getToken());
        user.setCPToken(data.getCpToken());
        SDKAppService.gameUserInfo = gameUserInfo;
        SDKAppService.yxfUserInfo = user;

        TokenKit.saveUserInfo(activity, username, "", data.getToken());
        GameSDKApi.go_saveLoginSuccessData(activity, data.getPopupStatus(), data.getCloseStatus());
        activity.finish();
    }

    /**
     * Lets the user try again: the button is enabled and, after an auto-login, the form and the
     * dimming come back.
     */
    private void showForm() {
        btn_login.setEnabled(true);
        if (SDKAppService.isAutomatic) {
            rl_login_pwd.setVisibility(View.VISIBLE);
            getWindow().setDimAmount(0.5f);
        }
    }

    private final NewLoginCallBack mLoginCallBack = new NewLoginCallBack() {
        @Override
        public void call(NewLoginBean bean) {
            DialogUtil.dismissDialog();
            if (bean == null) {
                ToastUtils.showToast(instance, "未知错误");
                showForm();
                return;
            }
            if (bean.getCode() != 0) {
                DialogUtil.showDialog(instance, false, bean.getMessage());
                showForm();
                // The saved token was rejected or the account failed, so the next try needs the
                // password.
                if (!TextUtils.isEmpty(token)) {
                    token = "";
                    TokenKit.add(instance, username, "", "");
                }
                DialogUtil.delayDismiss(1000);
                return;
            }
            saveLogin(instance, username, bean.getData());
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the back press to the game as login error code 1, like phone login.
        LoginPhoneActivity.loginListener.loginError(new LoginErrorMsg(1, "点击了返回键"));
        finish();
    }
}
