/*
 * Runs the phone-number login screen, which logs in either with a 4-digit SMS code the user types
 * or with a token stored for a number picked from history or passed in the intent. The phone field
 * holds the real number while the EditText may show a masked form, and SMSFlag decides which login
 * request the login button sends. Programmatic text changes go through setDataByInner, whose
 * one-shot flags make the TextWatchers skip that change. When the server accepts, the callback
 * either hands off to account selection or fetches the game account and stores it in SDKAppService
 * and TokenKit. When the server rejects, clearLogin wipes the token.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.asyTask.LoginPopupTask;
import com.game.sdk.ui.asyTask.SendVoiceVerifyCodeTask;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Activity is its own click listener, and onClick tells views apart by ids resolved at runtime
 * through MResource.getIdentifier.
 */
public class LoginPhoneActivity extends Activity implements View.OnClickListener {

	private Activity instance;

	private EditText et_phone, et_vetify;

	private Button btn_login, bt_verify;

	/**
	 * Holds the full number used by every check and request; it is set from typed text by the
	 * phone watcher or from a picked history entry, not from the masked text on screen.
	 */
	private String phone;

	/**
	 * History entries that have a phone, sorted newest first; the popup adapter reads this list
	 * directly, and deleting a row changes only this in-memory list.
	 */
	private List<YxfUserInfo> userList = new ArrayList<YxfUserInfo>();

	private View ll_pwd_back, rl_login_phone;

	private View ll_quick_back;

	private PopupWindow pw_select_user;

	private PwAdapter pw_adapter;

	private ImageView iv_userselect, iv_del;

	private TextView tv_protocol;

	/**
	 * True sends the typed code through callLoginWith_Phone_SMS; false sends the stored token. It
	 * stays false after initData only when the intent carried both phone and token, and it becomes
	 * false again only when a history entry is picked.
	 */
	private boolean SMSFlag;// 是否使用短信验证码登录

	private SendVerifyListener sendVerifyListener;

	/**
	 * Static and never assigned here; it must be set before loginSuccess or onBackPressed runs.
	 */
	public static OnLoginListener loginListener;

	private CountDownTimer cdt;

	private String token;

	private static final String TAG = "-----手机登陆Activity-----";

	/**
	 * Each flag is set just before a setText and cleared by the next onTextChanged, so inserting
	 * masked text leaves SMSFlag and phone untouched.
	 */
	private boolean innerPhoneFlag,
			innerVerifyFlag;// 内部设置文本时跳过输入监听

	private RelativeLayout rl_username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
		setContentView(MResource.getLayoutID(this, "a_sdk_activity_login_phone"));
		instance = this;
		GameSDKApi.getInstance(instance).getWindow(instance, 20);
		if (sendVerifyListener == null) {
			// Callbacks from the voice-verification dialog: clickVoice reopens the dialog,
			// clickSms falls back to sending an SMS, yesVoice checks the number and starts the
			// voice-code task, and taskVoice starts the same countdown as a successful SMS send.
			sendVerifyListener = new SendVerifyListener() {

				@Override
				public void clickVoice() {
					GameSDKApi.getInstance(instance).showVertifyVoiceDialog(sendVerifyListener,
							instance);
				}

				@Override
				public void clickSms() {
					sendSms();
				}

				@Override
				public void yesVoice() {
					// Reads the phone field rather than the EditText, so a masked number on screen
					// still sends the real digits.
					String phone = LoginPhoneActivity.this.phone.trim();
					et_vetify.setText("");
					SMSFlag = true;
					if (TextUtils.isEmpty(phone)) {
						ToastUtils.showToast(instance, Tip.PHONE_EMPTY);
						et_phone.requestFocus();
						return;
					}
					// The same rule is used throughout: Util.isPhoneRule must pass and the number
					// must be exactly 11 characters.
					if (Util.isPhoneRule(phone) && phone.length() == 11) {
						CollectData.getInstance().collect(instance, CollectData.LOGIN, CollectData.LOGIN_ACCEPT_VOICE, LoginPhoneActivity.this.phone);
						DialogUtil.showDialog(instance, Tip.SEND_CODE);
						new SendVoiceVerifyCodeTask(instance, instance, phone,
								sendVerifyListener).execute();
					} else {
						ToastUtils.showToast(instance, Tip.PHONE_FALSE);
						et_phone.requestFocus();
					}

				}

				@Override
				public void taskVoice() {
					cdt.start();
					bt_verify.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "a_sdk_bt_in_gray"));
				}
			};
		}
		// initView must run first, because initData writes into the views and may call
		// performClick on btn_login.
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		et_phone = findViewById(MResource.getIdentifier(instance,
				"id", "et_phone"));
		et_vetify = findViewById(MResource.getIdentifier(instance,
				"id", "et_vetify"));
		iv_userselect = findViewById(MResource.getIdentifier(
				instance, "id", "iv_userselect"));
		iv_del = findViewById(MResource.getIdentifier(instance,
				"id", "iv_del"));
		bt_verify = findViewById(MResource.getIdentifier(instance,
				"id", "bt_vetify"));
		btn_login = findViewById(MResource.getIdentifier(instance,
				"id", "btn_login"));
		rl_login_phone = findViewById(MResource.getIdentifier(instance,
				"id", "rl_login_phone"));
		ll_pwd_back = findViewById(MResource.getIdentifier(instance,
				"id", "ll_pwd_back"));
		ll_quick_back=findViewById(MResource.getIdentifier(instance,
				"id", "ll_quick_back"));
		rl_username = findViewById(MResource.getIdentifier(
				instance, "id", "rl_username"));
		tv_protocol = findViewById(MResource.getIdentifier(instance,
				"id", "tv_protocol"));

		iv_userselect.setOnClickListener(this);
		iv_del.setOnClickListener(this);
		bt_verify.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		ll_pwd_back.setOnClickListener(this);
		ll_quick_back.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);

		// 设置下划线
		tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Anti-aliasing is turned on together with the underline.
		tv_protocol.getPaint().setAntiAlias(true);

		// 处理倒计时
		dealTimeCount();

		// 处理输入框监听
		listenEditText();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The extras decide the starting mode: no phone means SMS mode with empty fields, and a
		// phone plus a token means token mode.
		phone = getIntent().getStringExtra("phone");
		token = getIntent().getStringExtra("token");
		
		// Returning here skips loading history and auto login, so userList stays empty.
		if(TextUtils.isEmpty(phone)){
			SMSFlag = true;
			return;
		}else{
			// Masks the middle digits; for example 13812345678 becomes 138****5678, since
			// substring(7) keeps the last four of 11 characters.
			setDataByInner(phone.substring(0, 3) + "****" + phone.substring(7), "phone");
			// The four-asterisk placeholder has length 4, so it passes the code-length check in
			// onClick while the token is what actually gets sent.
			setDataByInner("****", "code");
			// A number without a token cannot log in by token, so the code field is emptied and
			// login stays disabled until a 4-digit code is typed.
			if (TextUtils.isEmpty(token)) {
				setDataByInner("", "code");
				SMSFlag = true;
				loginDisable();
			} 
		}
		bt_verify.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "a_sdk_bt_in_green"));
		// 初始化下拉数据
		JSONArray userInfo = TokenKit.getUserInfo(instance);
		// The arrow is shown for any stored entry, including entries without a phone that are left
		// out of userList below.
		if (userInfo.length() >= 1) {
			iv_userselect.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < userInfo.length(); i++) {

			try {
				JSONObject jsonObject = userInfo.getJSONObject(i);// 列表元素
				if (!jsonObject.optString("phone").isEmpty()) {
					YxfUserInfo user = new YxfUserInfo();
					user.mobile = jsonObject.optString("phone");
					user.date = jsonObject.optLong("date");
					user.setToken(jsonObject.optString("token"));
					userList.add(user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Sorts by date descending; for example dates 200 and 100 give 200 first, and equal dates
		// keep their relative order.
		Collections.sort(userList, new Comparator<YxfUserInfo>() {
			public int compare(YxfUserInfo first, YxfUserInfo second) {
				if (first.date > second.date) {
					return -1;
				} else if (first.date.equals(second.date)) {
					return 0;
				} else {
					return 1;
				}
			}
		});
		// Automatic login with a token hides the form, removes the dimming and clicks login
		// programmatically, so the token request runs without user input.
		if (SDKAppService.isAutomatic && !TextUtils.isEmpty(token)) {
			rl_login_phone.setVisibility(View.GONE);
			getWindow().setDimAmount(0); // 取消activity背景变暗
			btn_login.performClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Routes a value to the phone or code field behind its skip flag; any other type does nothing.
	 */
	private void setDataByInner(String data, String type) {
		switch (type) {
		case "phone":
			innerPhoneFlag = true;
			et_phone.setText(data);
			break;
		case "code":
			innerVerifyFlag = true;
			et_vetify.setText(data);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理倒计时
	 */
	private void dealTimeCount() {
		// Runs 60 seconds in 1-second ticks; the button is unclickable and shows whole seconds
		// left (42000 ms shows 42s). At the end it turns green with resend text if the number is
		// valid and gray with the SMS label otherwise.
		cdt = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				bt_verify.setClickable(false);
				bt_verify.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				bt_verify.setClickable(true);
				if (Util.isPhoneRule(phone) && phone.length() == 11) {
					bt_verify.setText("重新发送");
					bt_verify.setBackgroundResource(MResource.getIdentifier(
							instance, "drawable", "a_sdk_bt_in_green"));
				} else {
					bt_verify.setText("短信验证码");
					bt_verify
							.setBackgroundResource(MResource.getIdentifier(
									instance, "drawable", "a_sdk_bt_in_gray"));
				}

			}
		};
	}

	/**
	 * 监听输入框
	 */
	private void listenEditText() {
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing either field in token mode wipes both masked values. These setText
				// calls do not use the skip flags, so the watchers switch to SMS mode and reset
				// phone to an empty string.
				if (hasFocus) {
					if (!SMSFlag) {
						et_vetify.setText("");
						et_phone.setText("");
					}
					// The delete icon replaces the arrow only when the field has text at the
					// moment it gains focus.
					if (!"".equals(et_phone.getText().toString().trim())) {
						iv_del.setVisibility(View.VISIBLE);
						iv_userselect.setVisibility(View.INVISIBLE);
					}
				} else {
					iv_del.setVisibility(View.INVISIBLE);
					if (userList.size() > 0) {
						iv_userselect.setVisibility(View.VISIBLE);
					}

				}
			}
		});
		et_vetify.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!SMSFlag) {
						et_vetify.setText("");
						et_phone.setText("");
					}
				}
			}
		});

		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (innerPhoneFlag) {
					innerPhoneFlag = false;
					return;
				}
				// Any user edit switches to SMS mode and takes the raw text as the number.
				SMSFlag = true;
				phone = s.toString();
				if (!"".equals(s.toString())) {
					if (Util.isPhoneRule(phone) && phone.length() == 11) {
						// The green background is applied only while the label still contains the
						// code text; during a countdown the label shows seconds, so the gray
						// stays.
						if (bt_verify.getText().toString().contains("验证码")) {
							bt_verify.setBackgroundResource(MResource
									.getIdentifier(instance, "drawable",
											"a_sdk_bt_in_green"));
						}
						// Login is enabled only once a complete 4-character code is already
						// present.
						if (et_vetify.getText().toString().length() == 4) {
							loginEnable();
						}
					} else {
						phoneInvalid();
					}
				}else {
					phoneInvalid();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// In token mode this runs even after onTextChanged skipped a masked insertion, so
				// picking a history entry enables login.
				if (!SMSFlag) {
					loginEnable();
				}
			}
		});
		et_vetify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (innerVerifyFlag) {
					innerVerifyFlag = false;
					return;
				}
				SMSFlag = true;
				// Login is enabled only when the number is valid and the code has exactly 4
				// characters; any other state disables it.
				if (!"".equals(s.toString()) && Util.isPhoneRule(phone) && phone.length() == 11 && s.toString().length()==4) {
					loginEnable();
				}else {
					loginDisable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void loginEnable() {
		btn_login.setTextColor(MResource.getColorInt(instance, "yxf_sdk_gray_title"));
		btn_login.setEnabled(true);
	}

	private void phoneInvalid() {
		// The gray background is applied only while the label is the initial SMS text, so a
		// running countdown or the resend label is left unchanged.
		if (bt_verify.getText().toString().contains("短信验证码")) {
			bt_verify.setBackgroundResource(MResource.getIdentifier(
					instance, "drawable", "a_sdk_bt_in_gray"));
		}
		loginDisable();
	}

	private void loginDisable() {
		btn_login.setTextColor(MResource.getColorInt(instance, "yxf_sdk_white"));
		btn_login.setEnabled(false);
	}

	// onclick 事件
	@Override
	public void onClick(View v) {
		// Clearing both fields runs the watchers, which switch to SMS mode and empty phone;
		// dropping the token keeps it from being sent later.
		if (v.getId() == MResource.getIdentifier(instance, "id", "iv_del")) {// 重置
			et_phone.setText("");
			et_vetify.setText("");
			token="";
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"iv_userselect")) {
			// Hides the keyboard for both fields before showing the history popup, which opens
			// only when there is history.
			if (userList.size() > 0) {
				InputMethodManager manager = ((InputMethodManager) instance
						.getSystemService(Activity.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
				manager.hideSoftInputFromWindow(et_vetify.getWindowToken(), 0);
				rl_username.setBackgroundResource(MResource.getIdentifier(
						instance, "drawable", "a_sdk_bg_in_edt_whi_yel"));
				userSelect();
			}
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"bt_vetify")) {
			// Forces SMS mode, asks for a code, and clears the old code; clearing runs the code
			// watcher, which disables login until 4 new characters are typed.
			SMSFlag = true;
			sendSms();
			et_vetify.setText("");
		} else if(v.getId() == MResource.getIdentifier(instance, "id",
				"ll_quick_back")) {//快速登录
			CollectData.getInstance().collect(instance, CollectData.REGISTER, CollectData.REGISTER_PAGE, null);
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			// Type 1 plus the typed phone and code are passed on; the texts come from the
			// EditTexts and may be masked.
			Intent intent = new Intent(instance, LoginQuickActivity.class);
			intent.putExtra("type", 1);
			setSameIntentData(intent);
			startActivity(intent);
			finish();
		}else if (v.getId() == MResource.getIdentifier(instance, "id", "ll_pwd_back")) {// 账号登录
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			Intent intent = new Intent(instance, LoginPwdActivity.class);
			// Prefills the password screen from the last stored login of kind user, with empty
			// defaults when fields are missing.
			JSONObject jsonObject = TokenKit.getLastLoginInfo(instance, "user");
			intent.putExtra("username", jsonObject.optString("username", ""));
			intent.putExtra("token", jsonObject.optString("token", ""));
			intent.putExtra("date", jsonObject.optLong("date"));
			startActivity(intent);
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"btn_login")) {
			// Validates the phone field rather than the displayed text, so a masked number still
			// passes.
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(LoginPhoneActivity.this, Tip.PHONE_EMPTY);
				et_phone.requestFocus();
				return;
			}
			if (Util.isPhoneRule(phone) && phone.length() == 11) {
				String code = et_vetify.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					ToastUtils.showToast(LoginPhoneActivity.this, Tip.SEND_CODE_EMPTY);
					et_vetify.requestFocus();
					return;
				}
				// The code must be exactly 4 characters; in token mode the four-asterisk
				// placeholder meets this.
				if (code.length()!=4) {
					ToastUtils.showToast(LoginPhoneActivity.this, Tip.SEND_CODE_LESS);
					et_vetify.requestFocus();
					return;
				}
				// The progress dialog is skipped in automatic mode, where the form is hidden.
				if (!SDKAppService.isAutomatic) {
					DialogUtil.showDialog(instance, "正在进行安全登录检查...");
				}
				// Disables the button until the callback re-enables it, so repeated taps cannot
				// send parallel requests.
				loginDisable();
				CollectData.getInstance().collect(instance, CollectData.LOGIN, CollectData.LOGIN_PHONE_LOGIN, phone);
				if (SMSFlag) {
					NewLoginNet.callLoginWith_Phone_SMS(phone, et_vetify.getText().toString(), mPhoneLoginCallBack);
				}else {
					NewLoginNet.callLoginWith_Phone_Token(phone, token, mPhoneLoginCallBack);
				}
				
			} else {
				ToastUtils.showToast(LoginPhoneActivity.this, Tip.PHONE_FALSE);
				et_phone.requestFocus();
				return;
			}
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"tv_protocol")) {// 发送语音验证码
			// 这里判断手机号为空和格式错误、发送验证码
			CollectData.getInstance().collect(instance, CollectData.LOGIN, CollectData.LOGIN_GET_VOICE, phone);
			// Voice codes need a network connection and a valid number before the confirmation
			// dialog opens.
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(LoginPhoneActivity.this, Tip.PHONE_EMPTY);
				et_phone.requestFocus();
				return;
			}
			if (Util.isPhoneRule(phone) && phone.length() == 11) {
				GameSDKApi.getInstance(instance).showVertifyVoiceDialog(
						sendVerifyListener, instance);

			} else {
				ToastUtils.showToast(LoginPhoneActivity.this, Tip.PHONE_FALSE);
				et_phone.requestFocus();
				return;
			}
		}
	}
	
	/**
	 * Static so it can run without this screen: it starts the popup and red-point tasks, uploads
	 * collected data, notifies loginListener and caches images, all with the SDK context.
	 */
	public static void loginSuccess(LogincallBack loginBack) {
		/* 刷新数据 */
		/* 进入游戏 */
		new LoginPopupTask(GameSDKApi.getAcontext()).execute();
		new GetRedPointTask().execute();
		CollectData.getInstance().upload(GameSDKApi.getAcontext());
		loginListener.loginSuccess(loginBack);
		GameSDKApi.cacheImg(GameSDKApi.getAcontext());
	}

	/**
	 * Called when the server rejects a login: re-enables the button, shows the form again in
	 * automatic mode, and empties the token in memory, in matching history entries and through
	 * TokenKit.add, so this number next needs an SMS code.
	 */
	private void clearLogin() {
		loginEnable();
		if (SDKAppService.isAutomatic) {
			rl_login_phone.setVisibility(View.VISIBLE);
			getWindow().setDimAmount(0.5f); // 设置activity背景变暗
		}
		et_vetify.setText("");
		token="";
		for (YxfUserInfo user : userList) {
			if (user.mobile.equals(phone)) {
				user.setToken("");
			}
		}
		TokenKit.add(instance, "", phone, "");
		// The error dialog is dismissed after a 1000 ms delay.
		DialogUtil.delayDismiss(1000);
	}

	/**
	 * 发送短信验证码
	 **/
	private void sendSms() {
		// Validates the number, shows the sending dialog, records the event and starts
		// SendCodeTask; the countdown starts only from the task result.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(LoginPhoneActivity.this, Tip.PHONE_EMPTY);
			et_phone.requestFocus();
			return;
		}
		if (Util.isPhoneRule(phone) && phone.length() == 11) {
			// 后台发验证码 走接口
			DialogUtil.showDialog(instance, Tip.SEND_CODE);
			CollectData.getInstance().collect(instance, CollectData.LOGIN, CollectData.LOGIN_GET_SMS, phone);
			new SendCodeTask(phone).execute();
		} else {
			ToastUtils.showToast(LoginPhoneActivity.this, Tip.PHONE_FALSE);
			et_phone.requestFocus();
			return;
		}

	}

	/**
	 * 把输入的手机号和验证码传给快速登录页
	 */
	private void setSameIntentData(Intent intent) {
		// Copies the trimmed on-screen texts, which are the masked forms when a history entry was
		// picked.
		intent.putExtra("phone", et_phone.getText().toString().trim());
		intent.putExtra("code", et_vetify.getText().toString().trim());
	}

	/**
	 * Requests an SMS code for one number: the background step posts a JSON body with a single
	 * mobile key, and the UI step reports the outcome and starts the countdown.
	 */
	private class SendCodeTask extends AsyncTask<Void, Void, ResultCode> {
		String usertelephone;

		public SendCodeTask(String usertelephone) {
			this.usertelephone = usertelephone;
		}

		protected ResultCode doInBackground(Void... params) {
			ResultCode result = null;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject();
				jsonObject.put("mobile", usertelephone);
				LogUtil.getInstance(TAG).d(
						"手机获取验证码------jsonStr = " + jsonObject);
				result = GetDataImpl.getInstance(instance).getMobileSms(
						jsonObject.toString());
				if (result != null) {
					LogUtil.getInstance(TAG).d(
							"手机获取验证码-----code = " + result.code);
					LogUtil.getInstance(TAG).d(
							"手机获取验证码-----message = " + result.message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returns null when building the JSON fails or the request gives no result;
			// onPostExecute treats null as a network error.
			return result;
		}

		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result == null) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			// The server message is toasted only when DialogUtil.requestFailed is false.
			if (!DialogUtil.requestFailed) {
				ToastUtils.showToast(instance, result.message);
			}
			// Only code 0 starts the countdown and grays the button; other codes leave it
			// clickable for another try.
			if (result.code == 0) {
				cdt.start();
				bt_verify.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "a_sdk_bt_in_gray"));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so its ticks no longer touch this screen's views after destroy.
		if (cdt != null) {
			cdt.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Pressing back reports code 1 to the listener as a login error.
		LoginErrorMsg msg = new LoginErrorMsg(1,"点击了返回键");
		loginListener.loginError(msg);
		finish();

	}

	/**
	 * 显示历史登录用户
	 */
	private void userSelect() {
		// The adapter and popup are built once; later calls only refresh the list. The popup width
		// is taken from the phone field when the popup is first created.
		if (pw_adapter == null) {
			pw_adapter = new PwAdapter();

		}
		int width = et_phone.getWidth();
		if (pw_select_user == null) {

			View pwView = LayoutInflater.from(instance).inflate(
					MResource.getLayoutID(instance,
							"a_sdk_edit_list"), null);
			MyMaxHeightListView lv = pwView
					.findViewById(MResource.getIdentifier(instance, "id",
							"lv_pw"));
			// Caps the list at 120 dp so long histories scroll inside the popup.
			lv.setListViewHeight(DimensionUtil.dip2px(instance, 120));
			lv.setCacheColorHint(0);// 使滚动listview时黑色背景消失
			lv.setAdapter(pw_adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking an entry switches to token mode for that number and shows masked
					// values. If the entry has no token, the plain setText on the code field runs
					// the watcher, which sets SMS mode and disables login.
					pw_select_user.dismiss();
					String phone = userList.get(position).mobile;
					et_phone.clearFocus();
					et_vetify.clearFocus();
					SMSFlag = false;
					LoginPhoneActivity.this.phone = phone;
					token = userList.get(position).getToken();
					setDataByInner(phone.substring(0, 3) + "****"
							+ phone.substring(7), "phone");
					setDataByInner("****", "code");
					bt_verify.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "a_sdk_bt_in_green"));
					if (token.isEmpty()) {
						et_vetify.setText("");
					}
				}
			});
			// The popup is focusable, so touches outside close it and run the dismiss listener.
			pw_select_user = new PopupWindow(pwView, width,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pw_select_user.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			pw_select_user.setContentView(pwView);
			// Restores the down arrow and the normal field background whenever the popup closes.
			pw_select_user.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					iv_userselect.setImageResource(MResource.getIdentifier(
							instance, "drawable", "a_sdk_down_arrow"));
					rl_username.setBackgroundResource(MResource.getIdentifier(
							instance, "drawable", "a_sdk_bt_in_edt_whi"));
				}
			});

		} else {
			pw_adapter.notifyDataSetChanged();
		}
		pw_select_user.showAsDropDown(et_phone, 0, -6);
		iv_userselect.setImageResource(MResource.getIdentifier(instance,
				"drawable", "a_sdk_down_up"));

	}

	/**
	 * Shows userList in the popup with masked numbers; each row's delete button removes that
	 * entry.
	 */
	private class PwAdapter extends BaseAdapter {

		private ImageView iv_delete;

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(instance).inflate(
						MResource.getLayoutID(instance,
								"a_sdk_edit_list_item"), null);
			}
			TextView tv_username = convertView
					.findViewById(MResource.getIdentifier(instance, "id",
							"tv_username"));
			iv_delete = convertView.findViewById(MResource
					.getIdentifier(instance, "id", "ib_delete"));
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If the deleted entry is the current number, both fields are cleared, and the
					// watchers switch back to SMS mode.
					if (phone.trim()
							.equals(userList.get(position).mobile)) {//如果要删除的账号为当前选择的手机号,清除已经输入的手机号和验证码
						et_phone.setText("");
						et_vetify.setText("");
					}
					userList.remove(position);
					if (pw_adapter != null) {
						pw_adapter.notifyDataSetChanged();
					}

					// When the last entry is gone, the arrow is hidden and the popup closes.
					if (userList.size() <= 0) {// 列表没数据时隐藏下拉图标
						iv_userselect.setVisibility(View.INVISIBLE);
						pw_select_user.dismiss();
					}
				}
			});
			tv_username.setText(userList.get(position).mobile.substring(0, 3) + "****" + userList.get(position).mobile.substring(7));

			return convertView;
		}

	}

	/**
	 * Handles the phone login reply. A failure code shows the message and calls clearLogin, and a
	 * null reply only re-enables the button. Several usernames open the account chooser with the
	 * phone token; otherwise the first username is exchanged for a game login.
	 */
	NewPhoneLoginCallBack mPhoneLoginCallBack=new NewPhoneLoginCallBack() {
		
		@Override
		public void call(NewPhoneLoginBean mPhoneLoginBean) {
			DialogUtil.dismissDialog();
			if (mPhoneLoginBean == null) {
				ToastUtils.showToast(instance, "未知错误");
				loginEnable();
				return;
			}
			if (mPhoneLoginBean.getCode() != 0) {
				DialogUtil.showDialog(instance, false,
						mPhoneLoginBean.getMessage());
				clearLogin();
				return;
			} else {
				NewPhoneLoginBean.NewPhoneLoginData mPhoneLoginData = mPhoneLoginBean.getData();
				ArrayList<String> usernames = mPhoneLoginData.getUsernames();
				final String mPhoneToken = mPhoneLoginData.getPhoneToken();
				
				if (usernames.size() > 1) {
					LoginGameSeleAccActivity.jump(instance, mPhoneToken, phone, usernames);
					finish();
				} else {
					
					final String userName = usernames.get(0);
					// The second request trades the chosen username and the phone token for the
					// game account data and session tokens.
					NewLoginNet.callLoginWith_Phone_UserName_Token(userName, mPhoneToken, new NewLoginCallBack() {
						
						@Override
						public void call(NewLoginBean mNewLoginBean) {
							if (mNewLoginBean == null) {

								ToastUtils.showToast(instance, "未知错误");
								loginEnable();
								return;
							}
							if (mNewLoginBean.getCode() != 0) {
								DialogUtil.showDialog(instance, false,
										mNewLoginBean.getMessage());
								clearLogin();
								return;
							} else {
								int mPopupStatus = mNewLoginBean.getData().getPopupStatus();
								int mCloseStatus = mNewLoginBean.getData().getCloseStatus();
								GameUserInfo mGameUserInfo = new GameUserInfo();
								mGameUserInfo.gameUserid = mNewLoginBean.getData().getGameUserid();
								mGameUserInfo.gameUsername = mNewLoginBean.getData().getGameUsername();
								
								YxfUserInfo user = new YxfUserInfo();
								user.username = userName;
								user.setToken(mNewLoginBean.getData().getToken());
								user.setCPToken(mNewLoginBean.getData().getCpToken());
								// Publishes the logged-in account through static SDKAppService
								// fields and saves username, phone and phone token for the next
								// visit before closing.
								SDKAppService.gameUserInfo = mGameUserInfo;
								SDKAppService.yxfUserInfo = user;
								
								TokenKit.saveUserInfo(instance, userName, phone, mPhoneToken);
								GameSDKApi.go_saveLoginSuccessData(instance, mPopupStatus, mCloseStatus);
								finish();
							}
						}
					});
				}

			}
		}
	};

}
