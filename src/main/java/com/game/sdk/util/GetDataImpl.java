/*
 * Sends the SDK's account, verification-code, popup, statistics and version requests to a remote
 * JSON API, and downloads and installs an APK. Each request method names one endpoint, passes its
 * JSON string through doRequest, and hands the response text to a ResultCode or bean parser; a
 * null response means the request failed. doRequest merges shared device and game fields into the
 * body, POSTs it with 30-second timeouts and returns the body only on HTTP 200. Most wrappers
 * record the outcome in the static flag DialogUtil.requestFailed for callers to read afterwards.
 * Every request blocks on network I/O, so it must run off the main thread, which Android forbids
 * for networking.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.game.sdk.BuildConfig;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.ui.dialog.ShowDowningDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDataImpl {

    /**
     * Shared by all callers; set by the constructor, and by getInstance only while it is still
     * null, so the first context passed is the one kept.
     */
    private static Context ctx;

    /**
     * Created lazily on the first getInstance call and returned to every later caller.
     */
    private static GetDataImpl getdataImpl;
    private static final String TAG = "-----GetDataImpl-----";

    /**
     * Null until the first progress update, then reused for every later download so only one
     * dialog exists per instance.
     */
    ShowDowningDialog downloadProgress;


    private GetDataImpl(Context context) {
        ctx = context;
    }

    /**
     * A context passed after the first call is ignored, because the constructor has already filled
     * ctx.
     */
    public static GetDataImpl getInstance(Context context) {
        if (null == getdataImpl) {
            getdataImpl = new GetDataImpl(context);
        }
        if (null == ctx) {
            ctx = context;
        }
        return getdataImpl;
    }


    /**
     * Returns null in two cases: the request failed, with requestFailed set to true, or the reply
     * was not valid JSON, with requestFailed set to false. Callers can tell the two apart only by
     * reading the flag.
     */
    public ForgetPasswdBean ForGetPas(String email) {
        LogUtil.getInstance(TAG).d("找回密码查询账号ForGetPas :https://api.example/sdkapi/members/getMember");
        String res = doRequest("https://api.example/sdkapi/members/getMember", email);
        if (res == null) {
            DialogUtil.requestFailed = true;
            return null;
        }
        DialogUtil.requestFailed = false;
        ForgetPasswdBean forgetPasswdBean = null;
        try {
            forgetPasswdBean = ResultCode.ForGetJson(new JSONObject(res));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return forgetPasswdBean;
    }




    /**
     * 注册手机获取验证码
     */
    public ResultCode getMobileSms(String phone) {
            LogUtil.getInstance(TAG).d("https://api.example/sdkapi/members/sendSMS");
            String res = doRequest("https://api.example/sdkapi/members/sendSMS", phone);
            if (res == null) {
                DialogUtil.requestFailed = true;
                return null;
            }
            DialogUtil.requestFailed = false;
            // The bean is returned even when the reply is not valid JSON, so a non-null result
            // alone does not prove a parsed reply; the same holds for each ResultCode wrapper
            // below.
            ResultCode bean = new ResultCode();
            try {
                JSONObject json = new JSONObject(res);
                LogUtil.getInstance(TAG).d("手机获取验证码getMobileSms = " + json.toString());
                bean.getMobileSms(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }

        /**
         * 修改密码--获取验证码
         */
        public ResultCode getPwdSms(String phone) {
            LogUtil.getInstance(TAG).d("https://api.example/sdkapi/password/sendSMS");
            // Same contract as getMobileSms, but it sends to the password-change endpoint and
            // parses with getPwdSms.
            String res = doRequest("https://api.example/sdkapi/password/sendSMS", phone);
            if (res == null) {
                DialogUtil.requestFailed = true;
                return null;
            }
            DialogUtil.requestFailed = false;
            ResultCode bean = new ResultCode();
            try {
                JSONObject json = new JSONObject(res);
                LogUtil.getInstance(TAG).d("手机获取验证码getPwdSms = " + json.toString());
                bean.getPwdSms(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }

        /**
         * 一键免注册登录
         */
        public String  quickLogin(String androidid) {
            LogUtil.getInstance(TAG).d("https://api.example/sdkapi/apiv2/reguser");
            String res = doRequest("https://api.example/sdkapi/apiv2/reguser", androidid);
            // Unlike the other wrappers, the reply is not parsed here; the caller receives the raw
            // JSON text and must parse it.
            if (res == null) {
                DialogUtil.requestFailed = true;
                return null;
            }
            DialogUtil.requestFailed = false;
            return res;
        }

    /**
     * 快速注册登录。
     */
    public ResultCode quickAccountPwd(String androidid) {
        LogUtil.getInstance(TAG).d("https://api.example/sdkapi/apiv2/newmembers");
        // The device identifier string is sent as the request body, so it must be JSON text; any
        // other string makes doRequest return null (see doRequest).
        String res = doRequest("https://api.example/sdkapi/apiv2/newmembers", androidid);
        if (res == null) {
            DialogUtil.requestFailed = true;
            return null;
        }
        DialogUtil.requestFailed = false;
        ResultCode bean = new ResultCode();
        try {
            JSONObject json = new JSONObject(res);
            LogUtil.getInstance(TAG).d("快速注册登录quickLogin = " + json.toString());
            bean.getQuickAccountPwd(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**通过手机号找回密码。
     *
     */
    public ResultCode ForGetPasByPhone(String jsonString){
        LogUtil.getInstance(TAG).d("通过手机号找回密码ForGetPasByPhone :https://api.example/sdkapi/password/findByMobile");
        // The caller builds the whole JSON body; the common device and game fields are merged in
        // by doRequest.
        String res = doRequest("https://api.example/sdkapi/password/findByMobile", jsonString);
        if (res == null) {
            DialogUtil.requestFailed = true;
            return null;
        }
        DialogUtil.requestFailed = false;
        ResultCode bean = new ResultCode();
        try {
            bean.getPwdByPhone(new JSONObject(res));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
    /**
     * 通过邮箱找回密码
     */
    public ResultCode ForGetPasByEmail(String jsonString){
        LogUtil.getInstance(TAG).d("通过邮件找回密码ForGetPasByEmail :https://api.example/sdkapi/password/findByEmail");
        // Same flow as ForGetPasByPhone; only the endpoint and the ResultCode parser differ.
        String res = doRequest("https://api.example/sdkapi/password/findByEmail", jsonString);
        if (res == null) {
            DialogUtil.requestFailed = true;
            return null;
        }
        DialogUtil.requestFailed = false;
        ResultCode bean = new ResultCode();
        try {
            bean.getPwdByEmail(new JSONObject(res));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }


        /**实名验证接口
         */
        public ResultCode submitIdentity(String jsonString){
            LogUtil.getInstance(TAG).d("实名验证接口submitIdentity :https://api.example/sdkapi/members/realnameauth");
            // Sets requestFailed before parsing, so a malformed reply still leaves the flag false.
            String res = doRequest("https://api.example/sdkapi/members/realnameauth", jsonString);
            if (res == null) {
                DialogUtil.requestFailed = true;
                return null;
            }
            DialogUtil.requestFailed = false;
            ResultCode bean = new ResultCode();
            try {
                bean.submitIdentity(new JSONObject(res));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }
    /**上传角色信息
     */
    public ResultCode getUserGameInfo(String jsonString){
        LogUtil.getInstance(TAG).d("上传角色信息getUserGameInfo :https://api.example/sdkapi/members/addRoleInfo");
        // Follows the shared wrapper pattern, as do the red-point, version, click-data, voice-code
        // and read-record requests that follow.
        String res = doRequest("https://api.example/sdkapi/members/addRoleInfo", jsonString);
        if (res == null) {
            DialogUtil.requestFailed = true;
            return null;
        }
        DialogUtil.requestFailed = false;
        ResultCode bean = new ResultCode();
        try {
            bean.getUserGameInfo(new JSONObject(res));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

     /**获取红点状态接口
     */
    public ResultCode getRedPoint(String jsonString){
        LogUtil.getInstance(TAG).d("获取红点状态getRedPoint :https://api.example/sdkapi/redPoint/redPointShow");
        String res = doRequest("https://api.example/sdkapi/redPoint/redPointShow", jsonString);
        if (res == null) {
            DialogUtil.requestFailed = true;
            return null;
        }
        DialogUtil.requestFailed = false;
        ResultCode bean = new ResultCode();
        try {
            bean.getRedPoint(new JSONObject(res));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**获取游戏最新版本接口
     */
    public ResultCode getLatestVersion(String jsonString){
        LogUtil.getInstance(TAG).d("获取游戏最新版本getLatestVersion :https://api.example/sdkapi/proclamation/getLatestVersion");
        String res = doRequest("https://api.example/sdkapi/proclamation/getLatestVersion", jsonString);
        if (res == null) {
            DialogUtil.requestFailed = true;
            return null;
        }
        DialogUtil.requestFailed = false;
        ResultCode bean = new ResultCode();
        try {
            bean.getLatestVersion(new JSONObject(res));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
    埋点收集接口
     */
    public ResultCode uploadClickData(String jsonString){
        LogUtil.getInstance(TAG).d("埋点收集uploadClickData :https://api.example/sdkapi/statistics/sdkcollectdata");
        // The statistics request updates requestFailed like every other wrapper, so it can
        // overwrite a failure flag left by an earlier account request.
        String res = doRequest("https://api.example/sdkapi/statistics/sdkcollectdata", jsonString);
        if (res == null) {
            DialogUtil.requestFailed = true;
            return null;
        }
        DialogUtil.requestFailed = false;
        ResultCode bean = new ResultCode();
        try {
            bean.uploadClickData(new JSONObject(res));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**发送语音验证码接口
     */
    public ResultCode sendVoiceVerifyCode(String jsonString){
        LogUtil.getInstance(TAG).d("发送语音验证码sendVoiceVerifyCode :https://api.example/sdkapi/members/sendVoiceVerifyCode");
        String res = doRequest("https://api.example/sdkapi/members/sendVoiceVerifyCode", jsonString);
        if (res == null) {
            DialogUtil.requestFailed = true;
            return null;
        }
        DialogUtil.requestFailed = false;
        ResultCode bean = new ResultCode();
        try {
            bean.sendVoiceVerifyCode(new JSONObject(res));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

     /**发送添加消息阅读记录接口
     */
    public ResultCode addReadRecord(String jsonString){
        LogUtil.getInstance(TAG).d("添加消息阅读记录addReadRecord :https://api.example/sdkapi/proclamation/addReadRecord");
        String res = doRequest("https://api.example/sdkapi/proclamation/addReadRecord", jsonString);
        if (res == null) {
            DialogUtil.requestFailed = true;
            return null;
        }
        DialogUtil.requestFailed = false;
        ResultCode bean = new ResultCode();
        try {
            bean.addReadRecord(new JSONObject(res));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }



    /**
     * Mutates the given object in place and returns that same object, overwriting any caller keys
     * with the same names. imei and deviceinfo stay empty strings when SDKAppService.dm is null.
     * An exception skips the remaining puts but still returns the partly filled object.
     */
    public static JSONObject addCommonParam(JSONObject jsonObject) {

        String imei = "";
        String deviceinfo = "";
        if (SDKAppService.dm != null) {
            imei = SDKAppService.dm.getImei();
            deviceinfo = SDKAppService.dm.deviceinfo;
        }
        try {
            jsonObject.put("version", BuildConfig.VERSION_NAME);
            // A fixed string sent with every request.
            jsonObject.put("device",  "2");
            jsonObject.put("agent", SDKAppService.agentid);
            jsonObject.put("gameid", SDKAppService.gameid);
            jsonObject.put("imei", imei);
            jsonObject.put("deviceinfo", deviceinfo);
            jsonObject.put("oaid", SDKAppService.oaid);
            jsonObject.put("guestid", BffKit.getGuestId());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getInstance(TAG).d(
                    "addCommonParam exception");
        }

        return jsonObject;
    }

    /**
     * jsonObject must not be null: addCommonParam catches the failed put and returns null, and the
     * toString call below then throws NullPointerException. The String overload parses the body
     * again and reapplies the same common fields.
     */
    public static String doRequest(String xurl, JSONObject jsonObject) {
        try {
            jsonObject = addCommonParam(jsonObject);
        } catch (Exception e) {
        }
        return doRequest(xurl, jsonObject.toString());
    }

    /**
     * Returns the response body text, or null on a non-200 status, a network error, a timeout or
     * an unreadable reply. It never throws to the caller, because every failure after the
     * parameter merge is caught below.
     */
    public static String doRequest(String xurl, String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            // An empty or null body becomes just the common fields, so the request body is never
            // empty.
            jsonString = addCommonParam(new JSONObject()).toString();
        } else {
            try {
                jsonString = addCommonParam(new JSONObject(jsonString)).toString();
            } catch (JSONException e) {
                // jsonString is left as the caller's text. For example, "abc" fails here, fails
                // again when parsed below, and the outer catch returns null before any bytes are
                // written.
                e.printStackTrace();
                Log.e(TAG, "doRequest:123 "+e.toString() );
            }
        }

        LogUtil.getInstance(TAG).d("开始请求");
        try {
            // The system property sdk.host (scheme and host) replaces the URL's host, path kept.
            String host = System.getProperty("sdk.host");
            URL url = new URL(host == null ? xurl : host + new URL(xurl).getFile());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            // 设置请求头信息
            if (SDKAppService.isLogin) {
                conn.setRequestProperty("token", SDKAppService.yxfUserInfo.getToken());
            }


            if (!"".equals(jsonString)) {
                JSONObject jsonObj = new JSONObject(jsonString);
                // Overwrites gameid and agent with the current SDKAppService values, whatever the
                // caller put in the body.
                jsonObj.put("gameid", SDKAppService.gameid);
                jsonObj.put("agent", SDKAppService.agentid);

                jsonString = jsonObj.toString();

                LogUtil.getInstance(TAG).d("doRequest Body : " + jsonString);
            }
            // Both timeouts are 30000 ms (30 s). Hitting either one throws an exception that the
            // outer catch turns into a null return.
            conn.setConnectTimeout(30000);
            // 设置读取超时时间
            conn.setReadTimeout(30000);


            // Getting the output stream connects. getBytes uses the platform charset, which is
            // UTF-8 on Android.
            OutputStream os = conn.getOutputStream();
            os.write(jsonString.getBytes());
            os.flush();
            os.close();

            // Blocks until the server sends its status line.
            int responseCode = conn.getResponseCode();

            InputStream inputStream;
            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // falls through to the null return.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                if (inputStream == null) {
                    LogUtil.getInstance(TAG).d("没有输入流========");
                    // This path also sets the shared failure flag itself, whereas the non-200 path
                    // leaves that to the calling wrapper.
                    DialogUtil.requestFailed = true;
                    return null;
                }

                // A read error returns null here, and new String(null) then throws
                // NullPointerException, which the outer catch turns into a null return.
                byte[] postData = getBytesByInputStream(inputStream);

                inputStream.close();
                conn.disconnect();

                String result = new String(postData);

                // Every successful body passes through V2Safe.handle before it is returned; an
                // exception there also makes the method return null.
                V2Safe.handle(result);

                return result;
            } else {
                LogUtil.getInstance(TAG).e("请求异常. code = " + conn.getResponseCode());
                conn.disconnect();
            }
        } catch (Exception e) {
            // Logs the full stack trace text, so the cause survives even though the method returns
            // only null.
            LogUtil.getInstance(TAG).d("请求失败 , " + getStackElement(e));
        }
        return null;
    }


    /**
     * name is handed to the download task and later used as the file path to install. A failed
     * install or a failed download with no fallback location opens the url of the current call in
     * the browser instead.
     */
    public void downloadAPK(String url, final String name, final Context ctx, final Activity context) {

        // Set before the task starts and cleared in hideDownloadProgress, which both callbacks
        // call first.
        HttpDownloadAsyncTask.downloading = true;
        HttpDownloadAsyncTask.download(new HttpDownloadAsyncTask.CallBack() {
            public void updateProgress(int progress) {
                // Called repeatedly during the download; each call creates or reshows the dialog
                // and updates its value.
                downloadProgress(progress, ctx, context);
            }

            public void onSuccess(String result) {
                hideDownloadProgress();
                try {
                    // An exception while starting the installer, such as a missing file provider
                    // mapping, falls back to a toast and the browser.
                    installNormal(ctx, name);
                } catch (Exception e) {
                    ToastUtils.showToast(ctx, "安装失败");
                    useBrowserDownApk(ctx, url);

                }
            }

            public void onError(String error) {
                hideDownloadProgress();
                // Checks the fallback location against the empty string only. An empty value means
                // no fallback exists, so the error is shown and the browser is used.
                if ("".equals(SDKAppService.downUrlLocation)) {
                    ToastUtils.showToast(ctx, error);
                    useBrowserDownApk(ctx, url);

                } else {
                    // Retries with the fallback location in a new call, which shows the dialog
                    // again and follows the same success and error paths.
                    downloadAPK(SDKAppService.downUrlLocation, name, ctx, context);
                }
            }
        }, url, ctx, name);
    }

    /**
     * Creates the dialog only once, reshows it if it was dismissed, and sets the given progress
     * value each time.
     */
    protected void downloadProgress(int progress, Context ctx, Activity context) {

        if (downloadProgress == null) {
            // The dialog style is resolved by name through MResource from the activity's
            // resources.
            downloadProgress = new ShowDowningDialog(ctx, MResource.getIdentifier(
                    context, "style", "YXFcustomDialog"), 0, context);

            downloadProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Consumes the first Back press (repeat count 0), so a single press cannot
                    // dismiss the dialog mid-download; repeated key events return false and pass
                    // through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getRepeatCount() == 0) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        // After hideDownloadProgress dismisses the dialog, the next progress update shows it
        // again.
        if (null != downloadProgress && !downloadProgress.isShowing()) {
            downloadProgress.show();
        }
        downloadProgress.setProgress(progress);
    }

    protected void hideDownloadProgress() {
        HttpDownloadAsyncTask.downloading = false;

        if (downloadProgress != null && downloadProgress.isShowing()) {
            // Resets the value to 0 before dismissing, so a reused dialog does not briefly show
            // the last download's progress.
            downloadProgress.setProgress(0);
            downloadProgress.dismiss();
        }
    }

    /**
     * Any failure to start the viewer, such as no app able to handle the URL, is printed and
     * ignored, so the user gets no further fallback.
     */
    public void useBrowserDownApk(Context ctx, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions propagate to the caller; downloadAPK catches them and falls back to the browser.
     */
    public void installNormal(Context context, String path) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        // Needed because the given context may not be an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            Uri uri = GameFileProvider.getUriForFile(context, file);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
        }else{
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(i);
    }

    /**
     * Returns the whole stream as bytes, or null if a read fails; the finally block closes the
     * wrapping streams in both cases.
     */
    private static byte[] getBytesByInputStream(InputStream in) {
        BufferedInputStream bin = new BufferedInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedOutputStream bout = new BufferedOutputStream(out);
        byte[] buffer = new byte[8192];
        try {
            int len;
            // read returns -1 at the end of the stream, which ends the loop. For example, a
            // 20000-byte body is copied in chunks of 8192, 8192 and 3616.
            while ((len = bin.read(buffer)) > 0) {
                bout.write(buffer, 0, len);

            }
            bout.flush();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing bin also closes the stream passed in, so the caller's later close acts on a
            // stream that is already closed.
            try {
                bout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Renders the throwable's full stack trace as text for logging, or returns an empty string if
     * that rendering fails.
     */
    public static String getStackElement(Throwable e) {
        try {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            return result.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    private String getSerialNumber() {
        String serial = null;
        try {
            // Reads the ro.serialno system property through reflection on the hidden
            // SystemProperties class. The static method ignores the receiver passed to invoke, and
            // any failure leaves the result null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
        }
        return serial;
    }

    /**退出框
     */
    public String exitGame(String jsonString){
        // Returns the raw reply, which is null on failure, and does not touch requestFailed.
        LogUtil.getInstance(TAG).e("退出框 :https://api.example/sdkapi/popup/getlogoutpopup");
        String res = doRequest("https://api.example/sdkapi/popup/getlogoutpopup", jsonString);
        LogUtil.getInstance(TAG).e("退出框 :https://api.example/sdkapi/popup/getlogoutpopup" +" "+ res);
        return res;
    }
    /**
     * 登陆弹窗
     */
    public PushBean loginPopup(String param) {
        // Unlike the account wrappers, this leaves requestFailed unchanged. It returns null both
        // on a failed request and on an unparsable reply.
        LogUtil.getInstance(TAG).d("登陆弹窗请求: https://api.example/sdkapi/popup/getloginpopup");
        String response = doRequest("https://api.example/sdkapi/popup/getloginpopup", param);
        if (response == null) {
            return null;
        }
        PushBean pushBean = null;
        try {
            JSONObject json = new JSONObject(response);
            LogUtil.getInstance(TAG).d("登陆弹窗===返回 = " + json.toString());
            pushBean = ResultCode.loginPopup(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pushBean;
    }

    /**
     * 弹窗点击
     */
    public ResultCode clickPopup(String param) {
        // Leaves requestFailed unchanged; the bean is returned even if the reply is not valid
        // JSON.
        LogUtil.getInstance(TAG).e("弹窗点击记录: https://api.example/sdkapi/popup/readpopup");
        String response = doRequest("https://api.example/sdkapi/popup/readpopup", param);
        if (response == null) {
            return null;
        }
        ResultCode bean = new ResultCode();
        try {
            JSONObject json = new JSONObject(response);
            LogUtil.getInstance(TAG).d("弹窗点击===返回 = " + json.toString());
            bean.clickPopup(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 通用埋点收集
     */
    public static BaseBean collectBuriedPoint(String jsonString) {
        // Static, so it works without getInstance. Both a null and an empty reply return null, and
        // the raw text goes to ResultCode.parseBuriedPoint without first being parsed here.
        LogUtil.getInstance(TAG).e("埋点收集: https://api.example/sdkapi/statistics/collectburiedpoint");
        String response = doRequest("https://api.example/sdkapi/statistics/collectburiedpoint", jsonString);
        if (TextUtils.isEmpty(response)) {
            LogUtil.getInstance(TAG).d("埋点收集出现异常");
            return null;
        }
        LogUtil.getInstance(TAG).d("埋点收集===返回 = " + response);
        return ResultCode.parseBuriedPoint(response);
    }
    }
