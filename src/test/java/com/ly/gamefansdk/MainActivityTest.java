/*
 * Tests the Unity-facing MainActivity and the screens around it under Robolectric: the permission
 * gate, splash, SDK init, phone-code login, role reports, payment, heartbeat and exit. Results are
 * read from three sources: log lines by tag via ShadowLog, UnityPlayer.messages, and the paths and
 * counts recorded by the api helper. The game helper registers the account and waits for init. The
 * login helper drives the login screen with an SMS code and waits until the screen finishes and
 * the popup is read. Delayed work is moved forward with idle, which advances the main looper's
 * clock.
 */
package com.ly.gamefansdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.unity3d.player.UnityPlayer;
import com.yaoyue.release.YYSplashActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.BillingStandIn;
import testsupport.AppTestBase;

public class MainActivityTest extends AppTestBase {
    private static final String MOBILE = "13800000001";
    /**
     * Keys are unquoted and strings are single-quoted, which org.json's lenient JSONObject parser
     * accepts.
     */
    private static final String ORDER =
            "{cpOrderId:'o1',price:'6',extension:'x',itemId:'i1',itemName:'Gem',check:'s'}";

    @Test
    public void permissionGateOpensGameAndInitRuns() throws Exception {
        api.setOnlineTime(30);
        // With both permissions already granted, the gate forwards straight to MainActivity and
        // finishes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());

        Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor(() -> logged("SDK", "初始化成功"));
        assertEquals(30, SDKAppService.onlineTime);
        // After init, gameid is expected to read "1001".
        assertEquals("1001", SDKAppService.gameid);
        List<String> logs = ShadowLog.getLogs().stream().map(log -> log.msg).collect(Collectors.toList());
        // The init response line must be logged before the success line, so only the logs up to
        // that index are searched.
        assertTrue(logs.subList(0, logs.indexOf("初始化成功")).stream().anyMatch(m -> m.startsWith("初始化: 返回 = ")));
    }

    /** With the API unreachable init reports onError(1) and SdkLogin opens no screen. */
    @Test
    public void initFailureBlocksLogin() throws Exception {
        // Once requests fail, init logs its failure with Tip.NET_WORSE.
        serverUnreachable();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> logged("SDK", "初始化失败 " + Tip.NET_WORSE));
        assertFalse(logged("SDK", "初始化成功"));
        main.SdkLogin();
        // Because init failed, SdkLogin starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Without the permissions both are requested; a denial shows the settings dialog for the denied one. */
    @Test
    public void permissionDenialShowsSettingsDialog() {
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(new String[] {"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"}, request.requestedPermissions);
        // The only started intent so far is the permission request, which has no component, so
        // MainActivity is not opened yet.
        assertNull(shadowOf(gate).getNextStartedActivity().getComponent());
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("读取手机状态权限不可用", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(gate).getNextStartedActivity());
        // The positive button opens the app's details settings page, and the gate stays open.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(gate).getNextStartedActivity().getAction());
        assertFalse(gate.isFinishing());
    }

    /** The splash shows the app name, then after SPLASH_MILLIS opens MainActivity and finishes. */
    @Test
    public void splashOpensGameAfterDelay() {
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        assertEquals(splash.getString(MResource.getIdentifier(splash, "string", "app_name")),
                ((TextView) shadowOf(splash).getContentView()).getText().toString());
        // Half the delay starts nothing. The next idle adds a full SPLASH_MILLIS, which passes the
        // whole delay.
        idle(YYSplashActivity.SPLASH_MILLIS / 2);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(YYSplashActivity.SPLASH_MILLIS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Back on the login screen is a login error; a code login reaches Unity, shows the popup, fetches red points, uploads events. */
    @Test
    public void loginFromGame() throws Exception {
        MainActivity main = game();
        LoginPhoneActivity page = openLogin(main);
        // Back on the login screen finishes it and logs the back-key failure, and Unity receives
        // nothing.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertTrue(logged("SDK", "登陆失败 点击了返回键"));
        assertTrue(UnityPlayer.messages.isEmpty());

        login(main);
        // Three messages arrive in order: uid, pid, and the CP token from the stored user info.
        assertEquals(Arrays.asList("Engine.LoginUid(10001)", "Engine.LoginPid(u1)",
                "Engine.LoginToken(" + SDKAppService.yxfUserInfo.getCPToken() + ")"), UnityPlayer.messages);
        assertEquals("Welcome back, u1",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Both red notices and at least one uploaded event must arrive after login.
        waitFor(() -> SDKAppService.redNoticesCount == 2 && api.eventCount() > 0);
    }

    /** After login: role reports 2/3/4 succeed and a bad role fails; pay unpaid fails, paid succeeds; SdkLogout ends the session quietly. */
    @Test
    public void roleReportPayAndLogout() throws Exception {
        MainActivity main = game();
        login(main);
        main.SdkSubmit("2", role("Hero"));
        main.SdkSubmit("3", role("Hero"));
        main.SdkSubmit("4", role("Hero"));
        // The empty name still reaches addRoleInfo, making four calls in all, and the server
        // refuses it with "bad field: roleName".
        main.SdkSubmit("2", role(""));
        waitFor(() -> logged("SDK", "创建角色失败 bad field: roleName"));
        assertTrue(logged("SDK", "创建角色成功"));
        // The enter-game line carries the lastLoginTime recorded at login.
        assertTrue(logged("SDK", "调用进入游戏 setGameInfo Success  loginTime =" + SDKAppService.lastLoginTime));
        assertTrue(logged("YYReleaseSDK", "level update reported"));
        assertEquals(4, api.paths().stream().filter(p -> p.endsWith("/addRoleInfo")).count());

        main.SdkPay(ORDER);
        // payParams holds the built order. Price "6" becomes money "600", and gameUserid is the
        // logged-in uid.
        JSONObject order = new JSONObject(SDKAppService.payParams);
        assertEquals("600", order.getJSONObject("pay").getString("money"));
        assertEquals("10001", order.getString("gameUserid"));
        // While BillingStandIn.paid is false the same order fails as unpaid. After it is set, the
        // order succeeds.
        assertTrue(logged("SDK", "支付失败 unpaid: order o1"));
        BillingStandIn.paid = true;
        main.SdkPay(ORDER);
        assertTrue(logged("SDK", "支付成功 orderId = o1"));

        main.SdkLogout();
        assertFalse(SDKAppService.isLogin);
        assertNull(SDKAppService.yxfUserInfo);
        assertTrue(logged("SDK", "登出成功"));
        // Unlike the heartbeat ending below, logout sends no SdkChanageAccount message.
        assertFalse(UnityPlayer.messages.contains("Engine.SdkChanageAccount()"));
    }

    /** Heartbeat status 1 shows nothing, 3 shows the warning, 2 ends the session and tells Unity SdkChanageAccount. */
    @Test
    public void heartbeatWarnsThenEndsSession() throws Exception {
        // The heartbeat runs every second, so each 1000 ms idle below lets one heartbeat run.
        api.setOnlineTime(1);
        api.setOnlineLimits(2, 3);
        MainActivity main = game();
        login(main);
        // The login popup is kept so the test can check that the first heartbeat adds no dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        idle(1000);
        waitFor(() -> logged("-----心跳-----", "normal game time."));
        assertSame(popup, ShadowDialog.getLatestDialog());
        idle(1000);
        waitFor(() -> ShadowDialog.getLatestDialog() != popup);
        assertEquals("you have played 0 minutes, take a rest",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The warning leaves the session logged in; only the next heartbeat ends it.
        assertTrue(SDKAppService.isLogin);
        idle(1000);
        waitFor(() -> UnityPlayer.messages.contains("Engine.SdkChanageAccount()"));
        assertFalse(SDKAppService.isLogin);
        assertNull(SDKAppService.yxfUserInfo);
    }

    /** Back and SdkExit share one confirm dialog; cancel keeps the game, confirm finishes it, also after a game left one open. */
    @Test
    public void exitAndBackAskBeforeFinishing() {
        // The controller is kept so this activity can be destroyed later with its dialog still
        // open.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        back(main);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        main.SdkExit();
        // SdkExit while the back dialog is up reuses that dialog instead of opening a second one.
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        click(first, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        back(main);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());

        // A dialog is left open and its activity destroyed. The next MainActivity must build its
        // own dialog and not reuse the stale one.
        main.SdkExit();
        AlertDialog left = ShadowAlertDialog.getLatestAlertDialog();
        controller.destroy();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        next.SdkExit();
        assertNotSame(left, ShadowAlertDialog.getLatestAlertDialog());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(next.isFinishing());
    }

    /** Battery level comes from the sticky battery intent; channel id is fixed; device info reaches Unity. */
    @Test
    public void deviceHelpers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the level extra is broadcast, and 57 comes back as 57f.
        main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        assertEquals(57f, main.GetBatteryLevel(), 0f);
        assertEquals(99999, main.GetChannelId());
        main.GetDevicesInfo();
        assertEquals(Arrays.asList("Engine.DevicesInfo()"), UnityPlayer.messages);
    }

    private MainActivity game() throws Exception {
        api.addAccount("u1", "pw1", MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> SDKAppService.onlineTime > 0);
        return main;
    }

    private static LoginPhoneActivity openLogin(MainActivity main) {
        main.SdkLogin();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginPhoneActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginPhoneActivity.class, intent).setup().get();
    }

    private void login(MainActivity main) throws Exception {
        LoginPhoneActivity page = openLogin(main);
        ((EditText) view(page, "et_phone")).setText(MOBILE);
        view(page, "bt_vetify").performClick();
        waitFor(() -> api.lastCode(MOBILE) != null);
        ((EditText) view(page, "et_vetify")).setText(api.lastCode(MOBILE));
        view(page, "btn_login").performClick();
        // Waiting on both the finished screen and the read popup means callers start from a
        // completed login.
        waitFor(() -> page.isFinishing() && api.readPopupCount() == 1);
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(MResource.getIdentifier(activity, "id", name));
    }

    private static String role(String name) {
        return "{roleID:'r1',roleLevel:'5',roleName:'" + name
                + "',serverID:'9',serverName:'S1',vip:'0',power:'100'}";
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted, such as finish or starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(MainActivity main) {
        // onKeyDown must return true, which shows MainActivity handles back itself.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean logged(String tag, String msg) {
        // Matches the whole message exactly, not a substring.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> msg.equals(log.msg));
    }
}
