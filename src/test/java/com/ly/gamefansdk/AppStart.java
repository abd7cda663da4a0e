/*
 * Plays one session of the app under Robolectric and prints each step with the "[start]" prefix.
 * The session covers launch from the manifest's launch intent, the permission grant, SDK init, a
 * phone-code login, a role report and exit. Each screen is built from the intent the previous
 * screen started, so the run follows the app's own navigation. Before each next action it waits
 * for a visible effect: onlineTime, the api's recorded codes and paths, or Unity messages.
 */
package com.ly.gamefansdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.MResource;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTestBase;

/**
 * The start command (README): boots the app from its manifest with the API stand-in, plays one
 * short session as a user would, prints the screens reached and Unity's messages, then ends.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        api.addAccount("player1", "secret1", "13800138000");
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName() + ", sdk.host " + System.getProperty("sdk.host"));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity gate = open(launch);
        // The launch screen asks for permissions. They are granted, and the result array is left
        // zero-filled, since 0 equals PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        say("permissions asked: " + String.join(", ", asked.requestedPermissions) + " -> user allows");
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        // After the grant the gate has started MainActivity. It is cast so the SDK entry points
        // can be called directly.
        MainActivity game = (MainActivity) open(shadowOf(gate).getNextStartedActivity());
        // A positive onlineTime is used as the sign that init has finished.
        waitFor(() -> SDKAppService.onlineTime > 0);
        say("SDK init done, heartbeat every " + SDKAppService.onlineTime + " s");

        game.SdkLogin();
        Activity login = open(shadowOf(game).getNextStartedActivity());
        type(login, "et_phone", "13800138000");
        click(login, "bt_vetify");
        // The verify button requests an SMS code, which the api records per mobile and the run
        // reads back to type in.
        waitFor(() -> api.lastCode("13800138000") != null);
        type(login, "et_vetify", api.lastCode("13800138000"));
        click(login, "btn_login");
        // Login is treated as complete once the session flag is set and at least three Unity
        // messages have arrived.
        waitFor(() -> SDKAppService.isLogin && UnityPlayer.messages.size() >= 3);

        // Type "3" with this role JSON is reported through addRoleInfo, whose path is waited for
        // below.
        game.SdkSubmit("3", "{\"roleID\":\"r1\",\"roleLevel\":\"12\",\"roleName\":\"Hero\",\"serverID\":\"1\","
                + "\"serverName\":\"S1\",\"vip\":\"2\",\"power\":\"900\"}");
        waitFor(() -> api.paths().contains("/sdkapi/members/addRoleInfo"));
        say("role reported (enter game)");

        game.SdkExit();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        say("exit dialog shown -> user confirms");
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirm click, so isFinishing shows
        // its result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        say("game finished: " + game.isFinishing());
        say("Unity messages: " + UnityPlayer.messages);
    }

    private static Activity open(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so any screen the app starts can
        // be opened the same way.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        say("screen " + type.getSimpleName());
        return controller.get();
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) activity.findViewById(MResource.getIdentifier(activity, "id", id))).setText(text);
        say("typed " + text + " into " + id);
    }

    private static void click(Activity activity, String id) {
        activity.findViewById(MResource.getIdentifier(activity, "id", id)).performClick();
        say("clicked " + id);
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
