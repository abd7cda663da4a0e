/*
 * Shares files through a FileProvider whose authority is the app's package name plus a fixed
 * suffix, and checks at runtime that the manifest declares that same authority. check runs
 * checkFileProvider and, when the check fails and the SDK's error-toast flag is on, shows a long
 * toast on the UI thread. onCreate keeps the provider's context in a static field and passes it to
 * GameSDKApi before the base FileProvider setup runs.
 */
package com.game.sdk.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.GameSDKApi;

import java.io.File;

public class GameFileProvider extends FileProvider {

    private static final String TAG = "GameFileProvider";

    @SuppressLint("StaticFieldLeak")
    static Context sContext;

    /**
     * 获取系统规定的 authorities 属性
     */
    public static String getAuthorityFullName(Context context) {
        // The manifest entry for this provider must declare exactly this string, or
        // checkFileProvider returns false.
        return context.getPackageName() + ".sdkinsapk";
    }

    public static Uri getUriForFile(Context context, File file) {
        // Uses the fixed authority, so the URI only resolves if the manifest declares the provider
        // under that same authority.
        return getUriForFile(context, getAuthorityFullName(context), file);
    }

    public static void check(final Activity activity) {
        boolean checkResult = checkFileProvider(activity);

        if (GameSDKApi.isShowFileProviderErrorToast() && !checkResult) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Created inside run on the UI thread, so the Handler binds to the main looper
                    // and the toast is posted there about 10 ms later.
                    final Handler handler = new Handler();

                    Runnable hintRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "-GameFileProvider的authorities未按照规定配置-", Toast.LENGTH_LONG).show();
                        }
                    };

                    handler.postDelayed(hintRunnable, 10);
                }
            });
        }
    }

    public static boolean checkFileProvider(Context context) {
        // The check only runs on Android 7.0 (API 24) and above; older versions always report
        // success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ComponentName componentName = new ComponentName(context, GameFileProvider.class);

            ProviderInfo providerInfo;
            try {
                providerInfo = context.getPackageManager().getProviderInfo(componentName, PackageManager.GET_META_DATA);
                if (providerInfo == null) {
                    // 未找到此 Provider
                    return false;
                }

                // Compares the declared authority with the expected one; TextUtils.equals also
                // counts two nulls as equal.
                return TextUtils.equals(providerInfo.authority, getAuthorityFullName(context));
            } catch (PackageManager.NameNotFoundException e) {
                // 未找到 FileProvider
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean onCreate() {
        Log.e(TAG, "onCreate() called");
        // Kept in a static field so that code outside any component can reach an application
        // context once the provider has been created.
        sContext = getContext();
        GameSDKApi.onProviderCreate(sContext);
        return super.onCreate();
    }

}
