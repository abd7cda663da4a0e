/*
 * Splash screen that opens MainActivity once the parent splash ends, then finishes itself so back
 * skips it.
 */
package com.ly.gamefansdk;

import android.content.Intent;

import com.yaoyue.release.YYSplashActivity;

/**
 *  此类用于展示SplashActivity样例
 *	注：游戏通过override-->onSplashStop 函数接收闪屏结束回调,同时通过intent进入游戏主Activity
 */
public class GameSplashActivity extends YYSplashActivity {

	@Override
	public void onSplashStop() {
		super.onSplashStop();

		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
		
	}
}
