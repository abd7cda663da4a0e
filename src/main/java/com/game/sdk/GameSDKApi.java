package com.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.task.OnlineTask;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.LoginPwdActivity;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The SDK's entry points: login screen, SDK windows, role reports, the heartbeat, and the session
 * set up after a login.
 */
public class GameSDKApi {
    private static final String TAG = "-----GameSDKApi-----";
    private static final String EXIT_IMG = "a_sdk_exit_img";

    private static GameSDKApi instance;
    @SuppressLint("StaticFieldLeak")
    private static Context acontext;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable online;
    private static PushBean exitPopup;

    public static GameSDKApi getInstance(Context context) {
        if (instance == null) {
            instance = new GameSDKApi();
        }
        return instance;
    }

    /**
     * Kept when the FileProvider (the first component of the process) is created.
     */
    public static void onProviderCreate(Context context) {
        acontext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static Context getAcontext() {
        return acontext;
    }

    /**
     * A FileProvider whose authority is not the package name plus ".sdkinsapk" is reported with
     * a toast.
     */
    public static boolean isShowFileProviderErrorToast() {
        return true;
    }

    /**
     * SDK screens follow the game's orientation, taken from the screen size read at init.
     */
    public static void setOrientation(Activity activity) {
        activity.setRequestedOrientation(SDKAppService.screenWidth > SDKAppService.screenHeight
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Shows an SDK screen as a centred window over the game, margin dp from the shorter screen
     * side, with the game dimmed behind it.
     */
    public void getWindow(Activity activity, int margin) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Math.min(metrics.widthPixels, metrics.heightPixels) - 2 * DimensionUtil.dip2px(activity, margin);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Opens the screen of the last login type with its saved account; a saved token turns
     * auto-login on.
     */
    public void login(Activity activity, OnLoginListener listener) {
        LoginPhoneActivity.loginListener = listener;
        JSONObject last = TokenKit.getLastLoginInfo(activity);
        boolean byName = "username".equals(last.optString("type"));
        Intent intent = new Intent(activity, byName ? LoginPwdActivity.class : LoginPhoneActivity.class);
        intent.putExtra(byName ? "username" : "phone", last.optString(byName ? "username" : "phone"));
        intent.putExtra("token", last.optString("token"));
        intent.putExtra("date", last.optLong("date"));
        SDKAppService.isAutomatic = !last.optString("token").isEmpty();
        activity.startActivity(intent);
    }

    /**
     * Asks whether to send the code by voice call (yesVoice) or by SMS (clickSms).
     */
    public void showVertifyVoiceDialog(final SendVerifyListener listener, Activity activity) {
        new AlertDialog.Builder(activity).setTitle("语音验证码")
                .setMessage("我们将以电话方式告知您验证码，请注意接听")
                .setPositiveButton("语音验证码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.yesVoice();
                    }
                })
                .setNegativeButton("短信验证码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.clickSms();
                    }
                }).show();
    }

    /**
     * Sends the role with its report type in the background, appends the answer to the role test
     * screen and tells the listener.
     */
    public void getRoleInfo(final Activity activity, final RoleInfo role, final int type, final onRoleListener listener) {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                try {
                    JSONObject json = new JSONObject().put("type", type).put("roleId", role.getRoleID())
                            .put("roleName", role.getRoleName()).put("roleLevel", role.getRoleLevel())
                            .put("serverId", role.getServerID()).put("serverName", role.getServerName())
                            .put("vip", role.getRoleVIP());
                    return GetDataImpl.getInstance(activity).getUserGameInfo(json.toString());
                } catch (Exception e) {
                    LogUtil.getInstance(TAG).e("getRoleInfo " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                RoleResult roleResult = result == null ? new RoleResult(type, -1, Tip.NET_WORSE)
                        : new RoleResult(type, result.code, result.message);
                GetInfoActivity.setInfo(roleResult);
                RolecallBack back = new RolecallBack(type, roleResult.code, roleResult.message);
                if (roleResult.code == 0) {
                    listener.onSuccess(back);
                } else {
                    listener.onError(back);
                }
            }
        }.execute();
    }

    /**
     * Ends a successful login: keeps the popup flags, marks the session logged in and hands the
     * result to the game.
     */
    public static void go_saveLoginSuccessData(Activity activity, int popupStatus, int closeStatus) {
        SDKAppService.popupStatus = popupStatus;
        SDKAppService.closeStatus = closeStatus;
        SDKAppService.isLogin = true;
        SDKAppService.lastLoginTime = System.currentTimeMillis() / 1000;

        LogincallBack back = new LogincallBack();
        back.username = SDKAppService.yxfUserInfo.username;
        back.gameUserid = SDKAppService.gameUserInfo.gameUserid;
        back.gameUsername = SDKAppService.gameUserInfo.gameUsername;
        back.cpToken = SDKAppService.yxfUserInfo.getCPToken();
        back.logintime = SDKAppService.lastLoginTime;
        SDKAppService.logincallBack = back;
        LogUtil.getInstance(TAG).d("login success " + back.gameUsername + " from " + activity.getLocalClassName());
        LoginPhoneActivity.loginSuccess(back);
    }

    /**
     * Starts the heartbeat: an OnlineTask every SDKAppService.onlineTime seconds.
     */
    public static void startOnline(final IBaseCallBack<PushBean> callBack) {
        stopOnline();
        if (SDKAppService.onlineTime <= 0) {
            return;
        }
        online = new Runnable() {
            @Override
            public void run() {
                new OnlineTask(callBack).execute();
                handler.postDelayed(this, SDKAppService.onlineTime * 1000L);
            }
        };
        handler.postDelayed(online, SDKAppService.onlineTime * 1000L);
    }

    public static void stopOnline() {
        if (online != null) {
            handler.removeCallbacks(online);
            online = null;
        }
    }

    /**
     * Fetches the logout popup after login and saves its image in the cache dir, for the exit
     * dialog.
     */
    public static void cacheImg(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String res = GetDataImpl.getInstance(context).exitGame("{}");
                    PushBean bean = ResultCode.loginPopup(new JSONObject(res));
                    exitPopup = bean;
                    String img = bean.getData().getPopImg();
                    if (bean.getCode() != 0 || !img.startsWith("http")) {
                        return;
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(img).openConnection();
                    File file = getExitImg(context);
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.getInstance(TAG).e("cacheImg " + e);
                }
            }
        }).start();
    }

    /** The logout popup fetched by cacheImg, or null. */
    public static PushBean getExitPopup() {
        return exitPopup;
    }

    public static File getExitImg(Context context) {
        return new File(context.getCacheDir(), EXIT_IMG);
    }
}
