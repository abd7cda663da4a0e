/*
 * A picker screen that lets a user who logged in by phone choose one of the game accounts tied to
 * that phone and enter the game with it. jump puts the account name list, the phone token and the
 * phone number into extras. initView loads the list into a NumberThreePickerView, whose listener
 * updates posi. onResume logs in automatically when the name saved at the last phone login is in
 * the list. loginSelectedAccount sends the chosen name and the phone token through NewLoginNet. On
 * success it sets the static user objects in SDKAppService, saves them with TokenKit, calls
 * go_saveLoginSuccessData and closes. On a failure code it shows the message, then goes back to
 * LoginPhoneActivity through backToPhoneLogin.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.ui.weight.NumberThreePickerView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 类说明：游戏账号选择
 * <p>
 */
public class LoginGameSeleAccActivity extends Activity implements View.OnClickListener {
    /**
     * Tag used by Log.e in the picker callback.
     */
    private static final String
            TAG = "-----游戏账号选择Activity-----";
    /**
     * One-based index of the chosen game account. loginSelectedAccount reads list entry posi - 1,
     * so 1 selects the first name.
     */
    int posi = 1;
    private Activity instance;
    private ImageView iv_finish;
    /**
     * Hidden during automatic login so the picker never appears, and shown again when a login
     * returns no response.
     */
    private View rl_login_register;//隐藏弹窗及按钮 不可点击
    private NumberThreePickerView picker;
    private Button btn_login;
    private ArrayList<String> mGameUserNameList;
    /**
     * Read from the "phoneToken" extra. It is sent with the chosen username and saved by TokenKit
     * after success.
     */
    private String mPhoneToken;
    /**
     * Filled by initData from intent extras. jump only puts "phone", so code, acc and pwd are null
     * when the screen opens through jump.
     */
    private String phone, pwd, code, acc;
    /**
     * 当前页面的类型
     */
    private int type;
    /**
     * Extras key for the list of account names.
     */
    public static final String GAMEUSERNAMELIST = "gameusernamelist";


    /**
     * 页面跳转
     */
    public static void jump(Activity context, String phoneToken, String phone,
                            ArrayList<String> gameUsernamelist) {
        Intent intent = new Intent(context, LoginGameSeleAccActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(GAMEUSERNAMELIST, gameUsernamelist);
        bundle.putString("phoneToken", phoneToken);
        bundle.putString("phone", phone);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login_game_sele_acc"));
        instance = this;
        GameSDKApi.getInstance(instance).getWindow(instance, 20);
        initView();
        // Runs after initView. Both read the same launching intent.
        initData();// 初始化数据
    }


    @Override
    protected void onResume() {
        super.onResume();
        //自动登录
        JSONObject tokenJson = TokenKit.getLastLoginInfo(this, "phone");
        // Automatic login runs only when the flag is set and the last phone login stored a
        // selected username that is in the passed list; otherwise the user picks one.
        if (SDKAppService.isAutomatic && !tokenJson.optString("select_username").isEmpty()
                && mGameUserNameList.contains(tokenJson.optString("select_username"))) {
            rl_login_register.setVisibility(View.GONE);
            // Removes the dim behind the window while the automatic login runs with the layout
            // hidden.
            getWindow().setDimAmount(0f);
            // Turns the zero-based list index into the one-based posi. For example, with list [a,
            // b, c] and saved name b, indexOf gives 1, posi becomes 2, and loginSelectedAccount
            // reads get(1), which is b.
            posi = mGameUserNameList.indexOf(tokenJson.optString("select_username")) + 1;
            loginSelectedAccount();//进入游戏
        }
    }

    private void initView() {
        iv_finish = this.findViewById(MResource.getIdentifier(instance, "id", "iv_finish"));//返回
        picker = this.findViewById(MResource.getIdentifier(instance, "id", "picker"));
        btn_login = this.findViewById(MResource.getIdentifier(instance, "id", "btn_login"));
        rl_login_register = this.findViewById(MResource.getIdentifier(instance, "id", "rl_login_register"));


        iv_finish.setOnClickListener(this);// 关闭
        btn_login.setOnClickListener(this);

        // The extras are used without a null check. The list read here is also what onResume
        // searches, and onResume runs after onCreate.
        Bundle bundle = getIntent().getExtras();
        mGameUserNameList = bundle.getStringArrayList(GAMEUSERNAMELIST);
        mPhoneToken = bundle.getString("phoneToken");

        // Starts on the first entry, which matches the default posi of 1.
        picker.setSelection(0);
        picker.setSelector(mGameUserNameList.toArray());
        picker.setListener(new NumberThreePickerView.OnValueChanged() {
            @Override
            public void onValueChanged(int posi, Object text) {
                // The picker's position is stored as given, and loginSelectedAccount later reads
                // it as posi - 1.
                LoginGameSeleAccActivity.this.posi = posi;
                Log.e(TAG, "onValueChanged() called with: posi = [" + LoginGameSeleAccActivity.this.posi + "], value = [" + text + "]");
            }
        });
    }

    /**
     * 获取传递过来的数据
     */
    private void initData() {
        phone = getIntent().getStringExtra("phone");// 获取传递过来的手机号码
        // 或者账号
        code = getIntent().getStringExtra("code");// 验证码
        acc = getIntent().getStringExtra("acc");// 获取传递过来的账号
        pwd = getIntent().getStringExtra("pwd");// 获取传递过来的密码
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click and compared with the tapped view's id.
        if (v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")) {
            backToPhoneLogin();
        } else if (v.getId() == MResource.getIdentifier(instance, "id", "btn_login")) {
            loginSelectedAccount();
        }
    }

    private void loginSelectedAccount() {

        // No request is sent once the activity is finishing.
        if (!instance.isFinishing()) {

            // Disabled to stop a second request from another tap. Every non-null response leaves
            // this screen; a missing one turns it back on and shows the picker for a retry.
            btn_login.setEnabled(false);// 设置不可点击

            // Final so the callback can capture it. This requested name becomes
            // yxfUserInfo.username, while gameUserInfo takes the name the server returned.
            final String gameUsername = mGameUserNameList.get(posi - 1);
            NewLoginNet.callLoginWith_Phone_UserName_Token(gameUsername, mPhoneToken, new NewLoginCallBack() {
                @Override
                public void call(NewLoginBean newLoginBean) {
                    if (null == newLoginBean) {
                        ToastUtils.showToast(instance, "未知错误");
                        btn_login.setEnabled(true);
                        rl_login_register.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A non-zero code means failure. The message is shown in a dialog, and 1000 ms
                    // later the dialog is dismissed and the screen goes back to phone login. The
                    // button stays disabled because the screen is left.
                    if (newLoginBean.getCode() != 0) {
                        DialogUtil.showDialog(instance, false, newLoginBean.getMessage());
                        btn_login.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.dismissDialog();
                                backToPhoneLogin();
                            }
                        }, 1000);
                    } else {
                        // Both statuses are passed on to go_saveLoginSuccessData.
                        int popupStatus = newLoginBean.getData().getPopupStatus();
                        int closeStatus = newLoginBean.getData().getCloseStatus();

                        GameUserInfo gameUserInfo = new GameUserInfo();
                        gameUserInfo.gameUserid = newLoginBean.getData().getGameUserid();
                        gameUserInfo.gameUsername = newLoginBean.getData().getGameUsername();

                        YxfUserInfo yxfUserInfo = new YxfUserInfo();
                        yxfUserInfo.username = gameUsername;
                        yxfUserInfo.setToken(newLoginBean.getData().getToken());
                        yxfUserInfo.setCPToken(newLoginBean.getData().getCpToken());

                        // These static fields are set before saving and before
                        // go_saveLoginSuccessData is called.
                        SDKAppService.gameUserInfo = gameUserInfo;//设置当前游戏账号
                        SDKAppService.yxfUserInfo = yxfUserInfo;//设置当前账号

                        // Saves the chosen name, the phone number from the extras and the phone
                        // token.
                        TokenKit.saveUserInfo(instance, gameUsername, phone, mPhoneToken);//保存

                        GameSDKApi.go_saveLoginSuccessData(instance, popupStatus, closeStatus);
                        finish();
                    }
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; backToPhoneLogin then opens phone login and calls
        // finish again.
        super.onBackPressed();
        backToPhoneLogin();
    }

    private void backToPhoneLogin() {
        // Because this static flag is now false, onResume will not log in automatically on later
        // visits.
        SDKAppService.isAutomatic = false;//关闭自动登录
        JSONObject tokenJson = TokenKit.getLastLoginInfo(instance, "phone");
        String oldPhone = tokenJson.optString("phone");
        Intent it = new Intent(instance, LoginPhoneActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Prefers the phone number from the last saved phone login. If none was saved, so
        // optString returns an empty string, it falls back to the number passed in the extras.
        it.putExtra("phone", oldPhone.isEmpty() ? phone : oldPhone);
        it.putExtra("token", tokenJson.optString("token"));
        // Sends 0 when the saved login has no date.
        it.putExtra("date", tokenJson.optLong("date", 0L));
        instance.startActivity(it);
        finish();
    }

}
