package com.yaoyue.release;

import android.app.Application;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.util.MResource;
import com.game.sdk.util.channel.PayloadReader;

import java.io.File;

/**
 * Sets up the SDK's process state before any screen: game id and app key from the strings, the
 * channel id from the APK's signing block, and the device fields.
 */
public class YYSDKApplication extends Application {
    /** Id of the channel entry in the APK Signing Block. */
    public static final int CHANNEL_ID = 0x7979c0de;

    @Override
    public void onCreate() {
        super.onCreate();
        SDKAppService.gameid = getString(MResource.getIdentifier(this, "string", "test_gameid"));
        SDKAppService.appid = getString(MResource.getIdentifier(this, "string", "test_appkey"));
        String channel = PayloadReader.getString(new File(getApplicationInfo().sourceDir), CHANNEL_ID);
        // An APK without a channel entry reports the default channel "0".
        SDKAppService.agentid = channel == null ? "0" : channel;
        SDKAppService.dm = new DeviceMsg(this);
    }
}
