/*
 * Reads JSON replies from account, SMS, identity, version, click-upload and popup requests.
 * Instance methods copy a reply into this object's public fields, and the caller reads code,
 * message and the other fields afterwards; fields a method does not touch keep their old values.
 * Static methods instead build and return separate beans. A missing code is taken as 1 in every
 * method.
 */
package com.game.sdk.domain;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.util.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements Serializable {
	private static final String TAG = "-----ResultCode-----";

	public YxfUserInfo yxfUserInfo;
	public int code;
	public String message;
	public String method;
	public String data;
	public String username;
	public String mobile;
	public String url;
	public String id;
	public String status;
	public String latestVersion;
	public String title;
	public String linkUrl;
	public String imageUrl;
	public String content;




	public void getQuickAccountPwd(JSONObject json) {
		try {
			// isNull is true for an absent key as well as a JSON null, so both give code 1 and
			// empty strings; a present but non-numeric code makes getInt throw, the exception is
			// only printed, and the fields after it keep their earlier values.
			code = json.isNull("code") ? 1 : json.getInt("code");
			username = json.isNull("username") ? "" : json.getString("username");
			message = json.isNull("message") ? "" : json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getUserGameInfo(JSONObject json) {
		try {
			LogUtil.getInstance(TAG).d("getUserGameInfo--------- json = " + json);
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns a new ForgetPasswdBean instead of filling this object; absent strings become empty
	 * and an absent popupWindowType becomes 0.
	 */
	public static ForgetPasswdBean ForGetJson(JSONObject json) {
		LogUtil.getInstance(TAG).d("ForGetJson--------- json = " + json);
		ForgetPasswdBean bean = new ForgetPasswdBean();
		bean.setCode(json.optInt("code", 1));
		bean.setEmail(json.optString("email"));
		bean.setUserid(json.optString("userid"));
		bean.setMobile(json.optString("mobile"));
		bean.setUsername(json.optString("username"));
		bean.setMessage(json.optString("message"));
		bean.setPopupWindow(json.optString("popupWindow"));
		bean.setPopupWindowType(json.optInt("popupWindowType"));
		return bean;
	}

	//获取短信接口
	public void getMobileSms(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
			mobile = json.isNull("mobile") ? "" : json.getString("mobile");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same reading as getMobileSms, plus the username.
	 */
	public void getPwdSms(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
			mobile = json.isNull("mobile") ? "" : json.getString("mobile");
			username = json.isNull("username") ? "" : json.getString("username");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//短信修改密码接口
	public void getPwdByPhone(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//邮箱修改密码接口
	public void getPwdByEmail(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//实名认证接口
	public void submitIdentity(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
			if (!json.isNull("cardNo")) {
				json.getString("cardNo");
			}
			if (!json.isNull("realName")) {
				json.getString("realName");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	public void getRedPoint(JSONObject json) {
		try {
			LogUtil.getInstance(TAG).d("getRedPoint--------- json = " + json);
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
			// status stays a string, empty when the key is absent or null.
			status = json.isNull("status") ? "" : json.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}




	public void uploadClickData(JSONObject json) {
		try {
			// Only code and message are kept; the full reply is logged first.
			LogUtil.getInstance(TAG).d("uploadClickData--------- json = " + json);
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getLatestVersion(JSONObject json) {
		try {
			LogUtil.getInstance(TAG).d("getLatestVersion--------- json = " + json);
			code = json.isNull("code") ? 1 : json.getInt("code");
			// latestVersion, method and url are kept as strings and become empty when absent, so
			// callers test for empty rather than null.
			latestVersion = json.isNull("latestVersion") ? "" : json.getString("latestVersion");
			message = json.isNull("message") ? "" : json.getString("message");
			method = json.isNull("method") ? "" : json.getString("method");
			url = json.isNull("url") ? "" : json.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendVoiceVerifyCode(JSONObject json) {
		try {
			LogUtil.getInstance(TAG).d("sendVoiceVerifyCode--------- json = " + json);
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addReadRecord(JSONObject json) {
		try {
			LogUtil.getInstance(TAG).d("addReadRecord--------- json = " + json);
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns a PushBean with a non-null DataBean: without a data object the DataBean keeps
	 * a fresh instance's values, otherwise each absent string becomes a single space and each
	 * absent number 0.
	 */
	public static PushBean loginPopup(JSONObject json) {
		PushBean pushBean = new PushBean();
		PushBean.DataBean dataBean = new PushBean.DataBean();
		pushBean.setCode(json.optInt("code", 1));
		// message defaults to a single space here, not an empty string, and a missing popStatus
		// counts as 1.
		pushBean.setMessage(json.optString("message", " "));
		pushBean.setPopStatus(json.optInt("popStatus", 1));
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			dataBean.setCloseable(data.optInt("closeable", 0));
			dataBean.setId(data.optInt("id", 0));
			dataBean.setIcon(data.optString("icon", " "));
			dataBean.setLinkUrl(data.optString("linkUrl", " "));
			dataBean.setPopImg(data.optString("popImg", " "));
			dataBean.setPopTitle(data.optString("popTitle", " "));
			dataBean.setPopType(data.optInt("popType", 0));
			dataBean.setPopContent(data.optString("popContent", " "));
			dataBean.setPushFrequency(data.optInt("pushFrequency", 0));
			dataBean.setLinkType(data.optInt("linkType", 0));
		}
		pushBean.setData(dataBean);
		return pushBean;
	}

	public void clickPopup(JSONObject json) {
		// optInt and optString never throw, so even a non-numeric code falls back to 1.
		this.code = json.optInt("code", 1);
		this.message = json.optString("message", "");
	}

	/**
	 * Keeps only code and message in a BaseBean; text that is not a JSON object is printed and
	 * yields null, so callers must check for null.
	 */
	public static BaseBean parseBuriedPoint(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            int code = jsonObject.optInt("code", 1);
            String message = jsonObject.optString("message");

            return new BaseBean(code, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
