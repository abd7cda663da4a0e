package com.ly.gamefansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.sdk.SDKAppService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestBase;

public class MainActivityTest extends AppTestBase {

    @Test
    public void permissionGateOpensGameAndInitRuns() throws Exception {
        api.setOnlineTime(30);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());

        Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor(() -> SDKAppService.onlineTime == 30);
        assertEquals("1001", SDKAppService.gameid);
    }
}
