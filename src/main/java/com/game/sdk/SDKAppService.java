/*
 * Process-wide SDK state kept in public static fields that other classes read and write directly:
 * login flag and callback, the current user objects, ids, device data, popup status and per-button
 * click counters. clean() ends a login session by resetting the login flag, both user objects, the
 * callback and three status values, leaving the rest in place.
 */
package com.game.sdk;

import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.YxfUserInfo;

public class SDKAppService {
	public static final int versionNumber = 50;
	public static String downUrlLocation = "";
	public static boolean isAutomatic = false;
	public static LogincallBack logincallBack;
	public static boolean isLogin = false;
	public static String payParams;
	public static String appid;
	public static String gameid;
	public static String agentid;
	public static YxfUserInfo yxfUserInfo;
	public static GameUserInfo gameUserInfo;
	public static boolean applicationCheck = false;
	public static boolean isDoingJob = true;
	public static int onlineTime;
	public static DeviceMsg dm;
	public static int popupStatus;//是否弹窗
	public static int popup_id;  //弹窗id
	public static int click_pay;//充值按钮点击次数
	public static int click_service;//客服按钮点击次数
	public static int click_strategy;//攻略按钮点击次数
	public static int click_packages;//礼包
	public static int click_account;//账号按钮点击次数
	public static int click_message;//消息按钮点击次数
	public static int click_floatball;//悬浮球按钮点击次数
	public static int redNoticesCount;
	public static String oaid;
	public static long lastLoginTime;//上次登录时间
	public static int screenWidth;
	public static int screenHeight;
	public static int closeStatus ;
	/**
	 * Ends the session: the login state and the user fields are cleared, so requests stop
	 * sending the token.
	 */
	public static void clean() {
		// Only these seven fields are reset; click counters, onlineTime, oaid, lastLoginTime,
		// screen size, ids and payParams survive, so a caller needing fresh counts must zero them
		// itself.
		isLogin = false;
		yxfUserInfo = null;
		gameUserInfo = null;
		logincallBack = null;
		popupStatus = 0;
		closeStatus = 0;
		redNoticesCount = 0;
	}
}
