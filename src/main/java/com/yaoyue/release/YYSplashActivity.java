/*
 * Shows the app name centred in white on a full-screen coloured view, then after SPLASH_MILLIS
 * calls onSplashStop, which only logs unless a subclass overrides it.
 */
package com.yaoyue.release;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.game.sdk.util.MResource;

/**
 * Shows a plain splash (the app name on a solid background) briefly, then calls onSplashStop.
 * Games override onSplashStop to open their main activity.
 */
public class YYSplashActivity extends Activity {
    public static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView splash = new TextView(this);
        // The resource id is passed as an int, so setText shows that string resource rather than
        // the number.
        splash.setText(MResource.getIdentifier(this, "string", "app_name"));
        splash.setTextColor(Color.WHITE);
        splash.setTextSize(28);
        splash.setGravity(Gravity.CENTER);
        splash.setBackgroundColor(0xFF1E6FD9);
        setContentView(splash);
        // Posted to the main looper so onSplashStop runs on the UI thread, 1500 ms after onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_MILLIS);
    }

    public void onSplashStop() {
        Log.i("YYSplashActivity", "splash stop");
    }
}
