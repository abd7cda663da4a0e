/*
 * Builds request bodies for five login methods and sends them through LoginTask or LoginPhoneTask.
 * Username-based logins return a NewLoginBean through LoginTask; mobile-number logins return a
 * NewPhoneLoginBean through LoginPhoneTask. Only the username flows add versionNumber. In every
 * flow, GetDataImpl.addCommonParam adds the shared fields. Exceptions while building a body are
 * swallowed, and the request is still sent with whatever fields were set before the failure.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONObject;

public class NewLoginNet {

	// 用户名、密码登陆
	public static void callLoginWith_UserName_PWD(String username, String password, NewLoginCallBack mCallBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("username", username);
			object.put("password", password);
			// 增加一个版本号参数
			object.put("versionNumber", SDKAppService.versionNumber);
			// The returned object replaces the local one, so the body that is sent is whatever
			// addCommonParam returns.
			object = GetDataImpl.addCommonParam(object);
		} catch (Exception e) {

		}

		// Runs whether or not building the body succeeded.
		LoginTask.Call("https://sdkapi.example/sdkapi/apiv2/loginbyusername", object.toString(), mCallBack);
	}

	// 用户名、身份码登陆
	public static void callLoginWith_UserName_Token(String username, String token, NewLoginCallBack mCallBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("username", username);
			object.put("token", token);
			// 增加一个版本号参数
			object.put("versionNumber", SDKAppService.versionNumber);
			object = GetDataImpl.addCommonParam(object);
		} catch (Exception e) {

		}
		LoginTask.Call("https://sdkapi.example/sdkapi/apiv2/loginbytoken", object.toString(), mCallBack);
	}

	// 用户名、手机令牌登陆
	public static void callLoginWith_Phone_UserName_Token(String username, String phoneToken, NewLoginCallBack mCallBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("username", username);
			object.put("phoneToken", phoneToken);
			// 增加一个版本号参数
			object.put("versionNumber", SDKAppService.versionNumber);
			object = GetDataImpl.addCommonParam(object);
		} catch (Exception e) {

		}
		LoginTask.Call("https://sdkapi.example/sdkapi/apiv2/loginbyphonetoken", object.toString(), mCallBack);
	}

	// 手机号-手机令牌登陆
	public static void callLoginWith_Phone_Token(String mobile, String phoneToken, NewPhoneLoginCallBack mCallBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("mobile", mobile);
			object.put("phoneToken", phoneToken);
			// No versionNumber is added here, unlike the username-based flows above.
			object = GetDataImpl.addCommonParam(object);
		} catch (Exception e) {

		}
		LoginPhoneTask.Call("https://sdkapi.example/sdkapi/apiv2/loginPhoneToken", object.toString(), mCallBack);
	}

	// 手机号-手机验证码登陆
	public static void callLoginWith_Phone_SMS(String mobile, String code, NewPhoneLoginCallBack mCallBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("mobile", mobile);
			object.put("code", code);
			object = GetDataImpl.addCommonParam(object);
		} catch (Exception e) {

		}
		// Same body shape as the phone-token flow, but the code field carries the SMS verification
		// code.
		LoginPhoneTask.Call("https://sdkapi.example/sdkapi/apiv2/loginPhoneCode", object.toString(), mCallBack);
	}

}
