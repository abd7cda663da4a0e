/*
 * Unity player activity that wraps YYReleaseSDK calls in public methods such as SdkLogin and
 * SdkPay, and reports SDK events back to the Unity object named Engine. onCreate starts SDK
 * initialisation with the shared callback. That callback's initSuccess and loginSuccess set the
 * two flags that gate later calls: login works only after init, and role submit, pay and logout
 * work only after login. SdkSubmit stores the role data in gameinfo, which pay, logout and exit
 * then pass to the SDK. Lifecycle events, new intents, activity results and the back key are each
 * forwarded to the SDK.
 */
package com.ly.gamefansdk;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yaoyue.release.ICallback;
import com.yaoyue.release.YYReleaseSDK;
import com.yaoyue.release.inter.OnKeyPress;
import com.yaoyue.release.model.GameInfo;
import com.yaoyue.release.model.GamePayInfo;
import com.yaoyue.release.model.UserInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
	private static final String TAG = "SDK";
	/**
	 * Set by the callback's initSuccess; every Sdk method except SdkExit returns early while it is
	 * false.
	 */
	private boolean init_suc;
    /**
     * Set by loginSuccess; SdkSubmit, SdkPay and SdkLogout also need it.
     */
    private boolean login_suc;
   	/**
   	 * Built by SdkSubmit and reused by pay, logout and exit; it stays null until the first submit.
   	 */
   	private	GameInfo	gameinfo;
	private	GamePayInfo	gamepayInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Success arrives later through callback.initSuccess; until then SdkLogin does nothing.
		YYReleaseSDK.getInstance().sdkInit(this,callback);
	}

	public void SdkLogin()
	{					
		if(!init_suc) return;
		Log.i(TAG, "sdk登陆");
        YYReleaseSDK.getInstance().sdkLogin(this, callback);
	}

	/**
	 * datainfo must be JSON with the keys roleID, roleLevel, roleName, serverID, serverName, vip
	 * and power. A missing key throws JSONException to the caller. submitType "2" creates the
	 * role, "3" sets game info and "4" reports a level update. Any other value only rebuilds
	 * gameinfo.
	 */
	public void SdkSubmit(String submitType, String datainfo) throws JSONException
	{
		Log.e(TAG, "SdkSubmit");
		if(!init_suc)return;
        if(!login_suc)return;
		gameinfo = new GameInfo();
		JSONObject jsobj = new JSONObject(datainfo);
		Log.e(TAG, null+":"+""+"-"+"");
		String	RoleID = jsobj.getString("roleID");
		String	RoleLevel = jsobj.getString("roleLevel");
		String	RoleName = jsobj.getString("roleName");
		String	ServerID = jsobj.getString("serverID");
		String	ServerName = jsobj.getString("serverName");
		String	VipLevel = jsobj.getString("vip");
		String 	Power=jsobj.getString("power");
		Log.e(TAG, RoleID+"-"+RoleLevel);
		gameinfo.setRoleId(RoleID);
		gameinfo.setRoleLevel(RoleLevel);
		gameinfo.setRoleName(RoleName);
		// Server and zone ids are always sent as "1", and serverName becomes the zone name.
		gameinfo.setServerId("1");
		gameinfo.setZoneId("1");
		gameinfo.setZoneName(ServerName);
		gameinfo.setVipLevel(VipLevel);
		gameinfo.setRolePower(Power);
		if(submitType.equals("2"))
		{ 
			YYReleaseSDK.getInstance().createRole(this, gameinfo, callback);
		}
		else if(submitType.equals("3"))
		{
			YYReleaseSDK.getInstance().setGameInfo(this, gameinfo, true, callback);
		}
		else if(submitType.equals("4"))
		{
			YYReleaseSDK.getInstance().levelUpdate(this,gameinfo);
		}
	}

	public void SdkPay(String obj)
	{ 		
		if(!init_suc)return;
        if(!login_suc)return;
		// A fresh order per call; any parse failure below returns before doPay, so no partly
		// filled order reaches the SDK.
		gamepayInfo = new GamePayInfo();	

		try
		{
			JSONObject	json = new JSONObject(obj);	
			gamepayInfo.setCpOrderId(json.getString("cpOrderId"));
			// The price is parsed as an integer and multiplied by 100, so "6" becomes "600". A
			// non-integer price throws NumberFormatException and, like a missing key, sends no order.
			gamepayInfo.setMoney(String.valueOf(Integer.parseInt(json.getString("price")) * 100));
			gamepayInfo.setExtInfo(json.getString("extension"));
			gamepayInfo.setNotifyUrl("http://203.0.113.1:8080/pay/callbackYouXiFan");
			gamepayInfo.setProductCount(1);
			gamepayInfo.setProductId(json.getString("itemId"));
			gamepayInfo.setProductName(json.getString("itemName"));
			// The sign is passed through from the caller's "check" field, not computed here.
			gamepayInfo.setSign(json.getString("check"));
		}
		catch (JSONException | NumberFormatException e)
		{
			e.printStackTrace();
			return;
		}	
		Log.e(TAG, "SdkPay-------------------------------- ");
		// Sends the role data from the last SdkSubmit along with the order; the outcome arrives as
		// paySuccess or onError.
		YYReleaseSDK.getInstance().doPay(this,gameinfo,gamepayInfo,callback);
	}

	private boolean isGameLogout = false;

	public void SdkLogout()
	{					
		if(!init_suc)return;
        if(!login_suc)return;
		// Marks this logout as started by the game, so logoutSuccess clears the flag instead of
		// telling Unity the account changed.
		isGameLogout = true;
		YYReleaseSDK.getInstance().onSdkLogOut(this,gameinfo,callback);
	}

	public void SdkExit() {
		// Not gated by the flags, so it may run before init or login; the SDK's exitSuccess then
		// finishes the activity.
		YYReleaseSDK.getInstance().onSdkExit(this,gameinfo,callback);
	}

	/**
	 * Stores nothing; messages to Unity always target the Engine object.
	 */
	public void initCallBackGameObject(String name, String method) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
			
	  // The back key is consumed and handed to the SDK; the activity finishes only if the SDK
	  // calls exitGame.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
		  YYReleaseSDK.getInstance().onBackKey(this, new OnKeyPress() {
			  @Override
			  public void exitGame() {
				  finish();
			  }
		  });
		  return true;
	  }else
	  {
	  	return super.onKeyDown(keyCode, event);
	  }
	 }
	
		/**
		 * Each lifecycle override runs the Unity activity's handling first, then notifies the SDK.
		 */
		@Override
		protected void onRestart() {
			super.onRestart();
			YYReleaseSDK.getInstance().onRestart(this);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			YYReleaseSDK.getInstance().onSdkDestory(this);
		}

		@Override
		protected void onResume() {
			super.onResume();
			YYReleaseSDK.getInstance().onSdkResume(this);
		}

		@Override
		protected void onPause() {
			super.onPause();
			YYReleaseSDK.getInstance().onSdkPause(this);
		}
		@Override
		protected void onStop() {
			super.onStop();
			YYReleaseSDK.getInstance().onSdkStop(this);
		}

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			YYReleaseSDK.getInstance().onNewIntent(intent);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			YYReleaseSDK.getInstance().onActivityResult(requestCode,resultCode,data);
		}

		public void GetDevicesInfo() throws JSONException
		{
			// Sends an empty payload; no device data is gathered here.
			UnityPlayer.UnitySendMessage("Engine", "DevicesInfo", "");

		}

		
	public int GetChannelId()
	{
		return 99999;
	}
	
	public String GetSignalStrength()
	{
		return "";
	}
	
	public float GetBatteryLevel()
	{//电池容量
		int level = 0;
		try
		{
			// Registering a null receiver returns the sticky battery-changed intent without
			// subscribing; if that intent is null, getIntExtra throws and the catch leaves level
			// at 0.
			Intent intent = registerReceiver (null,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			level =intent.getIntExtra("level",0);
			
		}
		catch(Exception e){
		}
		// The raw level extra is returned as a float with no scaling.
		return level;

	}
	
	public String GetCpuInfo()
	{//CPU型号
		return "";
	}
	
	public String GetNetworkState()
	{
		return "";
	}

	/**
	 * Single SDK listener shared by init, login, role, pay, logout and exit calls; its handlers
	 * set the activity's flags and message Unity.
	 */
	private ICallback callback = new ICallback() {
		private String userId ;

		@Override
		public void paySuccess(String orderId) {
			Log.i(TAG, "支付成功 orderId = "+orderId);
		}

		@Override
		public void onError(int errorCode, String msg) {
			// Codes 1 to 5 get labelled logs for init, login, payment, role creation and role
			// update failures; any other code logs its number and message. Errors are only logged,
			// never sent to Unity.
			switch(errorCode){
				case 1:
					Log.i(TAG, "初始化失败 "+msg);
					break;
				case 2:
					Log.i(TAG, "登陆失败 "+msg);
					break;
				case 3:
					Log.i(TAG, "支付失败 "+msg);
					break;
				case 4:
					Log.i(TAG, "创建角色失败 "+msg);
					break;
				case 5:
					Log.i(TAG, "更新角色信息失败 "+msg);
					break;
				default:
					Log.i(TAG, "onError type = "+errorCode+"  , message = "+msg);
					break;

			}

		}

		@Override
		public void logoutSuccess() {
			Log.i(TAG, "登出成功");
			// A logout the game asked for only clears the flag; any other logout tells Unity the
			// account changed through SdkChanageAccount.
			if(isGameLogout){
				isGameLogout = false;
			}else {
				UnityPlayer.UnitySendMessage("Engine", "SdkChanageAccount", "");
			}
		}

		@Override
		public void initSuccess() {

            init_suc = true;
			Log.i(TAG, "初始化成功");
		}

		@Override
		public void loginSuccess(UserInfoModel userInfo) {

            MainActivity.this.login_suc = true;
			// Uid, pid and session token go to Unity as three separate messages, in that order.
			UnityPlayer.UnitySendMessage("Engine", "LoginUid",userInfo.id);
			UnityPlayer.UnitySendMessage("Engine", "LoginPid",userInfo.pid);
			UnityPlayer.UnitySendMessage("Engine", "LoginToken", userInfo.sessionId);
			// Both branches store the new id, so userId always ends up holding the latest login's
			// id.
			if(userId != null && userId != userInfo.id){
			userId = userInfo.id;

			}else{
                userId = userInfo.id;

			}
		}

		@Override
		public void setGameInfoSuccess(String loginTime)
		{
			Log.i(TAG, "调用进入游戏 setGameInfo Success  loginTime ="+loginTime);
		}

		@Override
		public void exitSuccess() {
			// Finishing here completes the exit flow that SdkExit or the SDK starts.
			finish();
		}

		@Override
		public void createRoleSuccess() {
			Log.i(TAG, "创建角色成功");		}

	};

}
