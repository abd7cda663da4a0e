/*
 * Drives the SDK login screens under Robolectric against the test server from AppTestBase. It
 * covers SMS and voice codes, saved-token auto-login, account choice, password login, quick
 * registration, the role test screen and the login history kept by TokenKit. The listener
 * installed before each test records every login success and error, and because requests finish
 * asynchronously, tests wait on those lists or on the message dialog. Screens are built fully
 * started from an optional intent and driven through views looked up by resource name.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.ui.weight.NumberThreePickerView;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestBase;

public class LoginScreensTest extends AppTestBase {
    private static final String PHONE = "13800000001";
    /**
     * Filled by the shared login listener; tests count entries to know how many logins have
     * finished.
     */
    private final List<LogincallBack> wins = new ArrayList<>();
    private final List<LoginErrorMsg> errors = new ArrayList<>();

    @Before
    public void listen() {
        // Turns the server's login popup off before each test.
        api.setLoginPopup(false);
        // Static on the phone screen but, as the tests show, the password, account-choice and
        // quick screens report through it too; it is replaced before each test.
        LoginPhoneActivity.loginListener = new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack back) {
                wins.add(back);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                errors.add(msg);
            }
        };
    }

    /** Phone login: SMS code with countdown and login, auto-login by the saved phone token, Back. */
    @Test
    public void phoneLoginBySmsCodeThenSavedToken() throws Exception {
        api.addAccount("alice", "pw", PHONE);
        LoginPhoneActivity a = smsLogin(PHONE);
        waitFor(() -> wins.size() == 1);
        assertEquals("10001", wins.get(0).gameUserid);
        // Success also finishes the screen and records the phone and a token as the last phone
        // login.
        assertTrue(SDKAppService.isLogin && a.isFinishing());
        JSONObject last = TokenKit.getLastLoginInfo(a, "phone");
        assertEquals(PHONE, last.getString("phone"));

        // With automatic login on, opening the phone screen with the saved phone and token logs in
        // without typing.
        SDKAppService.isAutomatic = true;
        open(LoginPhoneActivity.class, extras("phone", PHONE, "token", last.getString("token")));
        waitFor(() -> wins.size() == 2);
        assertEquals("alice", wins.get(1).gameUsername);

        // Back on the phone screen reports a login error with code 1.
        open(LoginPhoneActivity.class, null).onBackPressed();
        assertEquals(1, errors.get(0).code);
    }

    /** Phone login errors: empty/bad number, wrong code, and a rejected saved token leaves history. */
    @Test
    public void phoneLoginErrors() throws Exception {
        api.addAccount("alice", "pw", PHONE);
        LoginPhoneActivity a = open(LoginPhoneActivity.class, null);
        // Asking for a code with an empty number, then with a seven-digit one, shows the empty
        // toast and then the invalid toast.
        click(a, "bt_vetify");
        assertEquals(Tip.PHONE_EMPTY, ShadowToast.getTextOfLatestToast());
        type(a, "et_phone", "1380000");
        click(a, "bt_vetify");
        assertEquals(Tip.PHONE_FALSE, ShadowToast.getTextOfLatestToast());
        type(a, "et_phone", PHONE);
        click(a, "bt_vetify");
        waitFor(() -> api.lastCode(PHONE) != null);
        // Types a code that cannot match: "1111" when the sent code is "0000", otherwise "0000".
        type(a, "et_vetify", api.lastCode(PHONE).equals("0000") ? "1111" : "0000");
        click(a, "btn_login");
        waitFor(() -> "wrong code".equals(message()));

        // Saves a history entry whose token the server rejects, so the auto-login path fails on
        // it.
        TokenKit.add(a, "alice", PHONE, "stale");
        SDKAppService.isAutomatic = true;
        open(LoginPhoneActivity.class, extras("phone", PHONE, "token", "stale"));
        waitFor(() -> "phone token invalid".equals(message()));
        JSONArray history = TokenKit.getUserInfo(a);
        assertEquals(1, history.length());
        // After the rejection the account stays in the history, but its token and the last phone
        // login's token are blanked, and no login is reported.
        assertEquals("", history.getJSONObject(0).getString("token"));
        assertEquals("", TokenKit.getLastLoginInfo(a, "phone").getString("token"));
        assertTrue(wins.isEmpty() && !SDKAppService.isLogin);
    }

    /** The voice link offers voice or SMS; voice sends a voice code and starts the countdown. */
    @Test
    public void voiceCode() throws Exception {
        LoginPhoneActivity a = open(LoginPhoneActivity.class, null);
        type(a, "et_phone", PHONE);
        // The protocol link opens the voice-or-SMS choice; the positive button picks voice, as
        // shown by which send path the server saw.
        click(a, "tv_protocol");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> api.lastCode(PHONE) != null && text(a, "bt_vetify").matches("\\d+s"));
        assertTrue(api.paths().contains("/sdkapi/members/sendVoiceVerifyCode"));
        assertFalse(api.paths().contains("/sdkapi/members/sendSMS"));
    }

    /** Two accounts on a phone: pick the second, auto-login with the stored pick, failure returns. */
    @Test
    public void accountChoice() throws Exception {
        api.addAccount("a1", "pw", PHONE);
        api.addAccount("a2", "pw", PHONE);
        // With two accounts on the number, the SMS login moves on to the account choice screen
        // instead of reporting a win.
        Intent choice = next(smsLogin(PHONE));
        assertEquals(LoginGameSeleAccActivity.class.getName(), choice.getComponent().getClassName());
        LoginGameSeleAccActivity s = open(LoginGameSeleAccActivity.class, choice);
        NumberThreePickerView picker = view(s, "picker");
        // Clicking the picker's first child moves the selection to value 2, the second account.
        picker.getChildAt(0).performClick();
        assertEquals(2, picker.getValue());
        click(s, "btn_login");
        waitFor(() -> wins.size() == 1);
        assertEquals("a2", wins.get(0).gameUsername);
        // The picked username is stored with the last phone login, and automatic mode logs in with
        // it on reopening.
        assertEquals("a2", TokenKit.getLastLoginInfo(s, "phone").getString("select_username"));

        SDKAppService.isAutomatic = true;
        open(LoginGameSeleAccActivity.class, choice);
        waitFor(() -> wins.size() == 2);
        assertEquals("a2", wins.get(1).gameUsername);

        SDKAppService.isAutomatic = false;
        // A bad phone token makes the login fail; one second after the error dialog, the screen
        // goes back to the phone screen with the number filled in and no new win.
        s = open(LoginGameSeleAccActivity.class, new Intent(choice).putExtra("phoneToken", "bad"));
        click(s, "btn_login");
        waitFor(() -> "phone token invalid".equals(message()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent back = shadowOf(s).getNextStartedActivity();
        assertEquals(LoginPhoneActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(PHONE, back.getStringExtra("phone"));
        assertEquals(2, wins.size());

        // A stored pick missing from the list leaves the choice to the user; a lost answer allows a retry.
        SDKAppService.isAutomatic = true;
        // The stored pick a2 is absent from this list, so the choice view stays visible instead of
        // an auto-login.
        ArrayList<String> others = new ArrayList<>(List.of("a1"));
        s = open(LoginGameSeleAccActivity.class, new Intent(choice).putStringArrayListExtra(LoginGameSeleAccActivity.GAMEUSERNAMELIST, others));
        assertEquals(View.VISIBLE, view(s, "rl_login_register").getVisibility());
        // With the server unreachable, the reopened screen re-enables its login button and keeps
        // the choice visible, so the user can retry.
        serverUnreachable();
        LoginGameSeleAccActivity retry = open(LoginGameSeleAccActivity.class, choice);
        waitFor(() -> view(retry, "btn_login").isEnabled());
        assertEquals(View.VISIBLE, view(retry, "rl_login_register").getVisibility());
    }

    /** Password login with its empty/wrong checks, token auto-login, and the screen links. */
    @Test
    public void passwordLogin() throws Exception {
        api.addAccount("bob", "secret", null);
        LoginPwdActivity p = open(LoginPwdActivity.class, null);
        // An empty account, then an empty password, each show their own toast.
        click(p, "btn_login");
        assertEquals(Tip.USERNAME_EMPTY, ShadowToast.getTextOfLatestToast());
        type(p, "et_account", "bob");
        click(p, "btn_login");
        assertEquals(Tip.PASSWORD_EMPTY, ShadowToast.getTextOfLatestToast());
        pwdLogin("bob", "nope");
        waitFor(() -> "wrong password".equals(message()));
        pwdLogin("bob", "secret");
        waitFor(() -> wins.size() == 1);
        assertEquals("bob", wins.get(0).gameUsername);

        // Auto-login with the token saved by the password login goes through the loginbytoken
        // path.
        SDKAppService.isAutomatic = true;
        String token = TokenKit.getLastLoginInfo(p, "user").getString("token");
        open(LoginPwdActivity.class, extras("username", "bob", "token", token));
        waitFor(() -> wins.size() == 2);
        assertTrue(api.paths().contains("/sdkapi/apiv2/loginbytoken"));

        p = open(LoginPwdActivity.class, null);
        // The links swap between the password and phone screens, and going back to the password
        // screen carries the last username.
        click(p, "ll_phone_back");
        Intent it = shadowOf(p).getNextStartedActivity();
        assertEquals(LoginPhoneActivity.class.getName(), it.getComponent().getClassName());
        LoginPhoneActivity a = open(LoginPhoneActivity.class, it);
        click(a, "ll_pwd_back");
        it = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginPwdActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("bob", it.getStringExtra("username"));
    }

    /** Quick registration from the phone screen shows a new account, logs it in, sends events. */
    @Test
    public void quickRegistration() throws Exception {
        LoginPhoneActivity a = open(LoginPhoneActivity.class, null);
        click(a, "ll_quick_back");
        LoginQuickActivity q = open(LoginQuickActivity.class, shadowOf(a).getNextStartedActivity());
        // The quick screen fetches a generated name, checked by its "yx" prefix, and events are
        // buffered in the buried_point preferences before login.
        waitFor(() -> text(q, "tv_username").startsWith("yx"));
        String name = text(q, "tv_username");
        String buffered = q.getSharedPreferences("buried_point", 0).getString("buried_point", "");
        assertTrue(buffered.contains("\"module\":1002,\"event\":3"));
        click(q, "btn_login");
        // The login is checked together with at least three events reaching the server.
        waitFor(() -> wins.size() == 1 && api.eventCount() >= 3);
        assertEquals(name, wins.get(0).gameUsername);
        assertTrue(api.paths().contains("/sdkapi/apiv2/reguser"));
    }

    /** The role test screen appends the answer: code 0 for a valid role, an error without a name. */
    @Test
    public void roleTestScreen() throws Exception {
        api.addAccount("bob", "secret", null);
        pwdLogin("bob", "secret");
        waitFor(() -> SDKAppService.isLogin);
        GetInfoActivity g = open(GetInfoActivity.class, null);
        // Pairs of view id and value, typed in order by the loop below.
        String[] fields = {"role_name", "Hero", "level", "3", "service_id", "s1", "service_name", "S1",
                "vip", "0", "roleid", "r1"};
        for (int i = 0; i < fields.length; i += 2) {
            type(g, fields[i], fields[i + 1]);
        }
        click(g, "three");
        waitFor(() -> text(g, "info").contains("返回结果"));
        // The "three" button sends a type 3 report and the reply is appended as text; with the
        // role name cleared, "five" gets code 1.
        assertTrue(text(g, "info").contains("type=3, code=0"));
        type(g, "role_name", "");
        click(g, "five");
        waitFor(() -> text(g, "info").contains("返回结果"));
        assertTrue(text(g, "info").contains("type=5, code=1"));
    }

    /** Login history: one entry per account, newest last; empty-token saves keep the last logins. */
    @Test
    public void loginHistory() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Re-adding account a moves it to the end with its new token, so two entries remain and
        // index 1 is a with t3.
        TokenKit.add(c, "a", PHONE, "t1");
        TokenKit.add(c, "b", "13800000002", "t2");
        TokenKit.add(c, "a", PHONE, "t3");
        JSONArray history = TokenKit.getUserInfo(c);
        assertEquals(2, history.length());
        assertEquals(PHONE, history.getJSONObject(1).getString("phone"));
        assertEquals("t3", history.getJSONObject(1).getString("token"));

        // u has no phone and b is re-saved with an empty token: index 2 then holds a blank token,
        // the last phone login keeps t3, and the last login overall is u's username login.
        TokenKit.add(c, "u", "", "t4");
        TokenKit.add(c, "b", "13800000002", "");
        assertEquals("", TokenKit.getUserInfo(c).getJSONObject(2).getString("token"));
        assertEquals("t3", TokenKit.getLastLoginInfo(c, "phone").getString("token"));
        assertEquals("u", TokenKit.getLastLoginInfo(c, "user").getString("username"));
        assertEquals("username", TokenKit.getLastLoginInfo(c).getString("type"));
    }

    /**
     * Sends a code and waits until the button shows a seconds countdown such as "59s". It then
     * types the code the server recorded and presses login, leaving the caller to wait for the
     * outcome.
     */
    private LoginPhoneActivity smsLogin(String mobile) throws Exception {
        LoginPhoneActivity a = open(LoginPhoneActivity.class, null);
        type(a, "et_phone", mobile);
        click(a, "bt_vetify");
        waitFor(() -> api.lastCode(mobile) != null && text(a, "bt_vetify").matches("\\d+s"));
        type(a, "et_vetify", api.lastCode(mobile));
        assertTrue(view(a, "btn_login").isEnabled());
        click(a, "btn_login");
        return a;
    }

    private void pwdLogin(String user, String pwd) {
        LoginPwdActivity p = open(LoginPwdActivity.class, null);
        type(p, "et_account", user);
        type(p, "et_pwd", pwd);
        click(p, "btn_login");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume, so views exist and onCreate
        // logic has run; a null intent gives the screen no extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Takes alternating keys and values: extras("phone", p, "token", t) puts two string extras.
     */
    private static Intent extras(String... kv) {
        Intent intent = new Intent();
        for (int i = 0; i < kv.length; i += 2) {
            intent.putExtra(kv[i], kv[i + 1]);
        }
        return intent;
    }

    private static Intent next(Activity a) throws Exception {
        // A one-element array lets the lambda keep the intent it took, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(MResource.getIdentifier(a, "id", id));
    }

    private static void click(Activity a, String id) {
        view(a, id).performClick();
    }

    private static void type(Activity a, String id, String s) {
        ((TextView) view(a, id)).setText(s);
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** Message of the showing message dialog, else null. */
    private static String message() {
        // Only a showing AlertDialog counts, so a dismissed error dialog no longer matches.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing()
                ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }
}
