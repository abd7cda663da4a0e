/*
 * Exercises GetDataImpl's request methods against the api helper. Each method takes a JSON body,
 * and the returned code is expected to be 0 on success and 1 on rejected input. Some calls depend
 * on the static session fields SDKAppService.yxfUserInfo and isLogin, so when a test assigns them
 * decides which calls are accepted. The last test drives CollectData, which buffers events in the
 * "buried_point" SharedPreferences file and empties it on upload.
 */
package com.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CollectData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestBase;

public class GetDataImplTest extends AppTestBase {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final GetDataImpl g = GetDataImpl.getInstance(ctx);

    /**
     * Sends a username/password login straight through the static doRequest and returns only the
     * parsed code. This lets a test check which password the account currently accepts.
     */
    private static int loginCode(String user, String pwd) throws Exception {
        String body = new JSONObject().put("username", user).put("password", pwd).toString();
        return NewLoginBean.parseJson(GetDataImpl.doRequest("https://sdkapi.example/sdkapi/apiv2/loginbyusername", body)).getCode();
    }

    /** Password recovery: account lookup, SMS code, new password by phone (then usable), mail. */
    @Test
    public void passwordRecovery() throws Exception {
        api.addAccount("alice", "old", "13800138000", "a@x.cn");
        assertEquals("13800138000", g.ForGetPas("{\"username\":\"alice\"}").getMobile());
        assertEquals(1, g.ForGetPas("{\"username\":\"nobody\"}").getCode());
        ResultCode sms = g.getPwdSms("{\"username\":\"alice\"}");
        assertEquals(0, sms.code);
        assertEquals("alice", sms.username);
        // The SMS code is read back from the api's record for the mobile in the SMS response, as a
        // user would read it from the phone.
        String code = api.lastCode(sms.mobile);
        String change = "{\"mobile\":\"13800138000\",\"password\":\"new1\",\"code\":\"";
        // Prefixing "x" makes the code wrong, so this change must be refused before the correct
        // code is tried.
        assertEquals(1, g.ForGetPasByPhone(change + "x" + code + "\"}").code);
        assertEquals(0, g.ForGetPasByPhone(change + code + "\"}").code);
        // After the phone reset only "new1" logs in, and "old" now gives code 1.
        assertEquals(0, loginCode("alice", "new1"));
        assertEquals(1, loginCode("alice", "old"));
        assertEquals(0, g.ForGetPasByEmail("{\"email\":\"a@x.cn\"}").code);
        assertEquals(1, g.ForGetPasByEmail("{\"email\":\"b@x.cn\"}").code);
        assertTrue(api.paths().contains("/sdkapi/password/findByEmail"));
    }

    /** Registration, then the token header (only while isLogin) gates identity, role, red point, read record. */
    @Test
    public void registrationAndSessionCalls() throws Exception {
        // An empty body yields a generated username, which quickLogin then registers.
        String name = g.quickAccountPwd("{}").username;
        NewLoginBean login = NewLoginBean.parseJson(g.quickLogin("{\"username\":\"" + name + "\"}"));
        assertEquals(0, login.getCode());
        // Registering the same name a second time is expected to fail with code 1.
        assertEquals(1, NewLoginBean.parseJson(g.quickLogin("{\"username\":\"" + name + "\"}")).getCode());
        SDKAppService.yxfUserInfo = new YxfUserInfo();
        SDKAppService.yxfUserInfo.setToken(login.getData().getToken());
        // A token is set but isLogin is still false, so the red point status is "0" and the read
        // record is refused.
        assertEquals("0", g.getRedPoint("{}").status);
        assertEquals(1, g.addReadRecord("{\"id\":\"1\"}").code);
        SDKAppService.isLogin = true;
        // With isLogin true the status is "2". After id 1 is recorded it drops to "1", and an
        // unknown id 9 is refused.
        assertEquals("2", g.getRedPoint("{}").status);
        assertEquals(0, g.addReadRecord("{\"id\":\"1\"}").code);
        assertEquals(1, g.addReadRecord("{\"id\":\"9\"}").code);
        assertEquals("1", g.getRedPoint("{}").status);
        // An 18-character card number ending in X is accepted, and "123" is refused.
        assertEquals(0, g.submitIdentity("{\"realName\":\"张三\",\"cardNo\":\"11010519491231002X\"}").code);
        assertEquals(1, g.submitIdentity("{\"realName\":\"张三\",\"cardNo\":\"123\"}").code);
        // The body is left open at roleLevel, so the two calls differ only there: "3" is accepted
        // and "x" is refused.
        String role = "{\"type\":2,\"roleId\":\"r1\",\"roleName\":\"n\",\"serverId\":\"s1\",\"roleLevel\":\"";
        assertEquals(0, g.getUserGameInfo(role + "3\"}").code);
        assertEquals(1, g.getUserGameInfo(role + "x\"}").code);
    }

    /** Version, voice code, click data, popups and buried points, each with its rejected case. */
    @Test
    public void infoPopupAndCollectCalls() throws Exception {
        ResultCode version = g.getLatestVersion("{}");
        assertEquals("5.7", version.latestVersion);
        // The update URL is the same redirect path that DownloadTest follows.
        assertEquals(api.url() + "/download/redirect", version.url);
        assertEquals(0, g.sendVoiceVerifyCode("{\"mobile\":\"13800138000\"}").code);
        assertNotNull(api.lastCode("13800138000"));
        // A seven-digit mobile is refused for the voice code, and "abc" is refused for the SMS
        // code.
        assertEquals(1, g.sendVoiceVerifyCode("{\"mobile\":\"1380013\"}").code);
        assertEquals(1, g.getMobileSms("{\"mobile\":\"abc\"}").code);
        assertEquals(0, g.uploadClickData("{\"click_pay\":1}").code);
        // exitGame returns raw JSON, which is read with the same parser as the login popup.
        PushBean exit = ResultCode.loginPopup(new JSONObject(g.exitGame("{}")));
        assertEquals(api.url() + "/img/exit.png", exit.getData().getPopImg());
        PushBean popup = g.loginPopup("{}");
        assertEquals(1, popup.getPopStatus());
        assertEquals(0, g.clickPopup("{\"id\":" + popup.getData().getId() + "}").code);
        assertEquals(1, g.clickPopup("{\"id\":9}").code);
        // Only the click on the real popup id is counted; id 9 adds nothing.
        assertEquals(1, api.readPopupCount());
        assertEquals(0, GetDataImpl.collectBuriedPoint("{\"dataList\":[{},{}]}").code);
        assertEquals(1, GetDataImpl.collectBuriedPoint("{}").code);
        assertEquals(3, api.eventCount());
        // Once the server is unreachable, clickPopup returns null rather than a ResultCode.
        serverUnreachable();
        assertNull(g.clickPopup("{\"id\":1}"));
    }

    /** CollectData buffers events with public fields and the event's value key; upload sends and clears. */
    @Test
    public void collectBuffersAndUploads() throws Exception {
        CollectData cd = CollectData.getInstance();
        // Waiting for this first upload's request before collecting means the buffer checked below
        // holds only the two events added next.
        cd.upload(ctx);
        waitFor(() -> api.paths().contains("/sdkapi/statistics/collectburiedpoint"));
        cd.collect(ctx, CollectData.LOGIN, CollectData.LOGIN_PHONE_LOGIN, "13800138000");
        cd.collect(ctx, CollectData.REGISTER, CollectData.REGISTER_PAGE, "v9");
        // Events are kept as a JSON array string under the key "buried_point", in a preferences
        // file of the same name.
        String stored = ctx.getSharedPreferences("buried_point", 0).getString("buried_point", "");
        JSONArray events = new JSONArray(stored);
        assertEquals(2, events.length());
        JSONObject phone = events.getJSONObject(0);
        assertEquals("13800138000", phone.getString("phoneNumber"));
        // One number pins both fields, because module is multiplied by 100 and event is added.
        assertEquals(100103, phone.getInt("module") * 100 + phone.getInt("event"));
        assertEquals(SDKAppService.gameid, phone.getString("gameId"));
        assertEquals("click", phone.getString("tag"));
        assertTrue(phone.has("sendTime") && phone.has("phoneModel"));
        // The register event's value "v9" is not stored, while the login event keeps the phone
        // number under phoneNumber.
        assertFalse(stored.contains("v9"));
        cd.upload(ctx);
        waitFor(() -> api.eventCount() == 2);
        // A successful upload leaves the stored string empty.
        assertEquals("", ctx.getSharedPreferences("buried_point", 0).getString("buried_point", ""));
    }
}
