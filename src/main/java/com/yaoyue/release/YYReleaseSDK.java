/*
 * Bridges the game to the SDK through one lazily created instance. sdkInit records the activity,
 * callback and screen size and runs the init task. sdkLogin turns the SDK login result into a
 * UserInfoModel and starts the online heartbeat. The role, pay, logout and exit calls forward to
 * the SDK or billing and answer through ICallback. The callback field is shared state: sdkInit,
 * sdkLogin and onSdkLogOut replace it, and heartbeat failures and role-report errors go to
 * whichever callback was stored last. Lifecycle calls restart the heartbeat on resume after login
 * and stop it on pause and destroy.
 */
package com.yaoyue.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.InitBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.task.InitTask;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.util.Tip;
import com.yaoyue.release.inter.OnKeyPress;
import com.yaoyue.release.model.GameInfo;
import com.yaoyue.release.model.GamePayInfo;
import com.yaoyue.release.model.UserInfoModel;

import java.io.File;

import org.json.JSONObject;

import standin.BillingStandIn;

/**
 * The game's only door to the SDK: init, login, role reports, pay, logout, exit and the
 * lifecycle calls that drive the heartbeat.
 */
public class YYReleaseSDK {
    private static final String TAG = "YYReleaseSDK";
    /**
     * Created on the first getInstance call and then kept, so every caller shares the stored
     * activity, callback and dialog.
     */
    private static YYReleaseSDK instance;

    /**
     * Set only by sdkInit, and the heartbeat's push message is shown on it, so sdkInit must run
     * before login starts the heartbeat.
     */
    private Activity activity;
    /**
     * Replaced by sdkInit, sdkLogin and onSdkLogOut; endSession and role-report errors read this
     * field rather than the callback passed to the call that started them.
     */
    private ICallback callback;
    private AlertDialog exitDialog;
    /** The activity the exit dialog was shown on; a dialog left on an older one does not count. */
    private Activity exitOwner;

    /**
     * Heartbeat answers: status 3 shows the warning, status 2 ends the session.
     */
    private final IBaseCallBack<PushBean> onlineCallBack = new IBaseCallBack<PushBean>() {
        @Override
        public void onSuccess(PushBean pushBean) {
            // A successful heartbeat answer is shown as a push message on the activity given to
            // sdkInit.
            new PushMessage(activity, pushBean).show();
        }

        @Override
        public void onFail(String message) {
            // A failed heartbeat answer logs the player out through the same steps as onSdkLogOut,
            // ending with logoutSuccess on the stored callback.
            endSession();
        }
    };

    public static YYReleaseSDK getInstance() {
        if (instance == null) {
            instance = new YYReleaseSDK();
        }
        return instance;
    }

    public void sdkInit(Activity activity, ICallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Screen width and height are stored in SDKAppService before the SDK API and file provider
        // are set up.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        SDKAppService.screenWidth = metrics.widthPixels;
        SDKAppService.screenHeight = metrics.heightPixels;
        GameSDKApi.getInstance(activity);
        GameFileProvider.check(activity);
        new InitTask() {
            @Override
            protected void onPostExecute(InitBean bean) {
                super.onPostExecute(bean);
                // No bean means the init request got no answer and is reported as a network error;
                // code 0 is success, and any other code passes the server's message, all under
                // error code 1.
                if (bean == null) {
                    callback.onError(1, Tip.NET_WORSE);
                } else if (bean.code == 0) {
                    callback.initSuccess();
                } else {
                    callback.onError(1, bean.message);
                }
            }
        }.execute();
    }

    public void sdkLogin(Activity activity, final ICallback callback) {
        this.callback = callback;
        GameSDKApi.getInstance(activity).login(activity, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack back) {
                // The SDK's user id, username and cp token become the model's id, pid and
                // sessionId.
                UserInfoModel user = new UserInfoModel();
                user.id = back.gameUserid;
                user.pid = back.gameUsername;
                user.sessionId = back.cpToken;
                // The heartbeat starts before loginSuccess, so it is already running while the
                // game handles the login.
                GameSDKApi.startOnline(onlineCallBack);
                callback.loginSuccess(user);
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                callback.onError(2, errorMsg.msg);
            }
        });
    }

    public void createRole(Activity activity, GameInfo gameInfo, final ICallback callback) {
        // Role creation is report type 2, and its failures arrive as error code 4.
        report(activity, gameInfo, 2, new RoleListener(4) {
            @Override
            public void onSuccess(RolecallBack rolecallBack) {
                callback.createRoleSuccess();
            }
        });
    }

    public void setGameInfo(Activity activity, GameInfo gameInfo, boolean isEnterGame, final ICallback callback) {
        // Type 3 report; on success the game gets SDKAppService.lastLoginTime as text, and
        // failures are error code 5.
        report(activity, gameInfo, 3, new RoleListener(5) {
            @Override
            public void onSuccess(RolecallBack rolecallBack) {
                callback.setGameInfoSuccess(String.valueOf(SDKAppService.lastLoginTime));
            }
        });
    }

    public void levelUpdate(Activity activity, GameInfo gameInfo) {
        // Type 4 report that shares error code 5 with setGameInfo; success is only logged.
        report(activity, gameInfo, 4, new RoleListener(5) {
            @Override
            public void onSuccess(RolecallBack rolecallBack) {
                Log.i(TAG, "level update reported");
            }
        });
    }

    private void report(Activity activity, GameInfo gameInfo, int type, onRoleListener listener) {
        // Zone id and name fill the server id and name; GameInfo's serverId and rolePower are not
        // sent here.
        RoleInfo role = new RoleInfo();
        role.setRoleID(gameInfo.getRoleId());
        role.setRoleName(gameInfo.getRoleName());
        role.setRoleLevel(gameInfo.getRoleLevel());
        role.setRoleVIP(gameInfo.getVipLevel());
        role.setServerID(gameInfo.getZoneId());
        role.setServerName(gameInfo.getZoneName());
        GameSDKApi.getInstance(activity).getRoleInfo(activity, role, type, listener);
    }

    /**
     * A role report whose failure reaches the game as onError(errorCode, message).
     */
    private abstract class RoleListener implements onRoleListener {
        private final int errorCode;

        RoleListener(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public void onError(RolecallBack rolecallBack) {
            // Uses the outer callback field, so a failed report reaches the callback from the
            // latest sdkInit, sdkLogin or onSdkLogOut.
            callback.onError(errorCode, rolecallBack.message);
        }
    }

    /**
     * The order (role and pay info) goes into SDKAppService.payParams and to billing.
     */
    public void doPay(Activity activity, GameInfo gameInfo, GamePayInfo payInfo, final ICallback callback) {
        try {
            // The order holds the pay JSON under "pay", the role under "role" and the logged-in
            // user id; org.json drops a key put with null, so without a role or a logged-in user
            // those keys are absent.
            JSONObject order = new JSONObject().put("pay", payInfo.toJson())
                    .put("role", gameInfo == null ? null : gameInfo.toJson())
                    .put("gameUserid", SDKAppService.gameUserInfo == null ? null : SDKAppService.gameUserInfo.gameUserid);
            SDKAppService.payParams = order.toString();
        } catch (Exception e) {
            callback.onError(3, e.toString());
            return;
        }
        // Billing receives the same string just stored in payParams; a paid order reports its id,
        // and anything else is error code 3.
        BillingStandIn.pay(activity, SDKAppService.payParams, new BillingStandIn.PayResult() {
            @Override
            public void onPaid(String orderId) {
                callback.paySuccess(orderId);
            }

            @Override
            public void onUnpaid(String message) {
                callback.onError(3, message);
            }
        });
    }

    public void onSdkLogOut(Activity activity, GameInfo gameInfo, ICallback callback) {
        // Stored first because endSession sends logoutSuccess to the field, not to a parameter.
        this.callback = callback;
        endSession();
    }

    private void endSession() {
        // Session state is cleared and the heartbeat stopped before the game hears logoutSuccess.
        SDKAppService.clean();
        GameSDKApi.stopOnline();
        callback.logoutSuccess();
    }

    public void onSdkExit(Activity activity, GameInfo gameInfo, final ICallback callback) {
        // Confirming the dialog reports exitSuccess; the cancel button has no listener, so
        // cancelling only dismisses it.
        showExitDialog(activity, new Runnable() {
            @Override
            public void run() {
                callback.exitSuccess();
            }
        });
    }

    public void onBackKey(Activity activity, final OnKeyPress onKeyPress) {
        // Same dialog as onSdkExit, but confirming calls the game's exitGame instead of a
        // callback.
        showExitDialog(activity, new Runnable() {
            @Override
            public void run() {
                onKeyPress.exitGame();
            }
        });
    }

    /**
     * One confirm dialog at a time, with the logout popup fetched after login when there is one.
     */
    private void showExitDialog(Activity activity, final Runnable onConfirm) {
        // Pressing back twice on the same activity keeps a single dialog; a call from a different
        // activity still builds a new one.
        if (exitDialog != null && exitDialog.isShowing() && exitOwner == activity) {
            return;
        }
        // Without an exit popup from the SDK, the dialog falls back to a built-in exit title and
        // question.
        PushBean popup = GameSDKApi.getExitPopup();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(popup == null ? "退出游戏" : popup.getData().getPopTitle())
                .setMessage(popup == null ? "确定要退出游戏吗？" : popup.getData().getPopContent())
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.run();
                    }
                })
                .setNegativeButton("取消", null);
        // The exit image is added only when its file exists; otherwise the dialog has text alone.
        File img = GameSDKApi.getExitImg(activity);
        if (img.exists()) {
            ImageView view = new ImageView(activity);
            view.setImageBitmap(BitmapFactory.decodeFile(img.getPath()));
            builder.setView(view);
        }
        exitDialog = builder.show();
        // The owner is recorded together with the dialog so the duplicate check above compares
        // against it.
        exitOwner = activity;
    }

    public void onSdkResume(Activity activity) {
        // Resuming restarts the heartbeat only for a logged-in session, while pause and destroy
        // stop it in every case.
        if (SDKAppService.isLogin) {
            GameSDKApi.startOnline(onlineCallBack);
        }
    }

    public void onSdkPause(Activity activity) {
        GameSDKApi.stopOnline();
    }

    public void onSdkDestory(Activity activity) {
        GameSDKApi.stopOnline();
    }

    public void onSdkStop(Activity activity) {
        // Stop, restart, new intent and activity result only log.
        Log.i(TAG, "onSdkStop");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }
}
