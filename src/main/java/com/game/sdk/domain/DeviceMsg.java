package com.game.sdk.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device fields sent with init, logins and collected events. Built once at start into
 * SDKAppService.dm.
 */
public class DeviceMsg {
    public String android_id;
    public String mac;
    public String netType;
    public String userua;
    public String deviceinfo;
    private final Context context;

    @SuppressLint("HardwareIds")
    public DeviceMsg(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        android_id = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            WifiManager wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
            mac = wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            mac = "";
        }
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        netType = info == null ? "NONE" : info.getTypeName();
        userua = System.getProperty("http.agent", "");
        deviceinfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * The phone's device id, or the android id when the phone state cannot be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            // No READ_PHONE_STATE, or the system no longer hands out the id.
        }
        return TextUtils.isEmpty(imei) ? android_id : imei;
    }
}
