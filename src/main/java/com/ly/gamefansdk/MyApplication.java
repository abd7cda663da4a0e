/*
 * Application class that only runs the SDK application base class's creation.
 */
package com.ly.gamefansdk;

import com.yaoyue.release.YYSDKApplication;

public class MyApplication extends YYSDKApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
