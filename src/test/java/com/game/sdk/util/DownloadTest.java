/*
 * Runs an APK update download end to end and checks what it leaves behind. downloadAPK is started
 * against a URL that redirects, and the test waits for the task's shared downloading flag to
 * clear. It then checks the requested paths, the bytes written, the progress dialog and the
 * install intent. The file provider has to be registered first because the installer is expected
 * to receive a content URI, not a file path.
 */
package com.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.game.sdk.SDKAppService;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.ui.dialog.ShowDowningDialog;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTestBase;

public class DownloadTest extends AppTestBase {

    /** A redirect is retried at its Location, the APK downloads with progress, the installer gets a content URI. */
    @Test
    public void downloadFollowsRedirectAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(GameFileProvider.checkFileProvider(app));
        File apk = new File(app.getExternalFilesDir(null), "update/game.apk");
        GetDataImpl.getInstance(app).downloadAPK(api.url() + "/download/redirect", apk.getPath(), app, activity);
        // The wait ends once the static HttpDownloadAsyncTask.downloading flag reads false again.
        waitFor(() -> !HttpDownloadAsyncTask.downloading);
        // Two paths in this order show that the first request was redirected and the second
        // fetched the redirect's target.
        assertEquals(Arrays.asList("/download/redirect", "/download/game.apk"), api.paths());
        // The redirect location kept in SDKAppService is expected to be empty again when the
        // download ends.
        assertEquals("", SDKAppService.downUrlLocation);
        assertEquals(64 * 1024, apk.length());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowDowningDialog);
        // The progress dialog is still the latest dialog but is dismissed by the end.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.symeto.llw.jh.sdkinsapk", uri.getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Without the read-grant flag the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
