/*
 * Checks rules that sit below the network calls: default values in the bean parsers, the session
 * reset on an invalid-token code, the persisted guest id, positions in NumberThreePickerView, and
 * Util.isPhoneRule. The token test sets the static SDKAppService session fields by hand. It then
 * logs the same account in a second time, so the api refuses the first token. The picker test
 * calls NumberPicker's private setValueInternal through reflection to copy a user scroll that
 * notifies the listener.
 */
package com.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.NumberPicker;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.InitBean;
import com.game.sdk.bean.OnlineBean;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.ui.weight.NumberThreePickerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestBase;

public class RulesTest extends AppTestBase {

    /** Parsers: missing code means 1, data only read on code 0, bad JSON gives null, popup defaults. */
    @Test
    public void parserDefaultsAndErrors() throws Exception {
        assertEquals(1, InitBean.parse("{}").code);
        assertEquals(30, InitBean.parse("{\"code\":0,\"data\":{\"onlineTime\":30}}").getOnlineTime());
        // With code 2 the data object is ignored, and onlineTime keeps its default of 0.
        assertEquals(0, InitBean.parse("{\"code\":2,\"data\":{\"onlineTime\":30}}").getOnlineTime());
        OnlineBean warn = OnlineBean.parse("{\"code\":0,\"data\":{\"status\":3,\"warnText\":\"rest\"}}");
        assertEquals(3, warn.getStatus());
        assertEquals("rest", warn.getWarnText());
        // With no code key, code defaults to 1, so status stays 0 even though data says 2.
        OnlineBean none = OnlineBean.parse("{\"message\":\"m\",\"data\":{\"status\":2}}");
        assertEquals(1, none.code);
        assertEquals(0, none.getStatus());
        // Empty and non-JSON input both give null rather than throwing.
        assertNull(NewPhoneLoginBean.parseJson(""));
        assertNull(NewPhoneLoginBean.parseJson("<html>"));
        NewPhoneLoginBean phone = NewPhoneLoginBean.parseJson(
                "{\"code\":0,\"data\":{\"phoneToken\":\"pt\",\"usernames\":[\"a\",\"b\"]}}");
        assertEquals(Arrays.asList("a", "b"), phone.getData().getUsernames());
        assertEquals("pt", phone.getData().getPhoneToken());
        // A non-zero code leaves data null.
        assertNull(NewPhoneLoginBean.parseJson("{\"code\":1}").getData());
        assertNull(NewLoginBean.parseJson("not json"));
        // Here data is still built even though code is missing, and closeStatus defaults to 1.
        assertEquals(1, NewLoginBean.parseJson("{\"data\":{}}").getData().getCloseStatus());
        // An empty object parses to code 1, popStatus 1 and popup id 0.
        PushBean popup = ResultCode.loginPopup(new JSONObject());
        assertEquals(1, popup.getCode());
        assertEquals(1, popup.getPopStatus());
        assertEquals(0, popup.getData().getId());
    }

    /** A 4001 answer ends the session and the next request carries no token. */
    @Test
    public void invalidTokenEndsSession() throws Exception {
        api.addAccount("bob", "pw", "13900139000");
        NewLoginBean first = login();
        SDKAppService.yxfUserInfo = new YxfUserInfo();
        SDKAppService.yxfUserInfo.setToken(first.getData().getToken());
        SDKAppService.isLogin = true;
        GetDataImpl g = GetDataImpl.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(0, g.getRedPoint("{}").code);
        // A second login for bob makes the first token answer with V2Safe.TOKEN_INVALID.
        login();
        assertEquals(V2Safe.TOKEN_INVALID, g.getRedPoint("{}").code);
        // That answer clears both isLogin and yxfUserInfo. As a result, the later addReadRecord
        // fails with the not-logged-in message.
        assertFalse(SDKAppService.isLogin);
        assertNull(SDKAppService.yxfUserInfo);
        assertEquals("not logged in", g.addReadRecord("{\"id\":\"1\"}").message);
    }

    /**
     * Blocks until the callback-based username login has delivered its bean. The one-element array
     * lets the lambda store the result, and any code other than 0 fails the test.
     */
    private static NewLoginBean login() throws Exception {
        NewLoginBean[] got = new NewLoginBean[1];
        NewLoginNet.callLoginWith_UserName_PWD("bob", "pw", b -> got[0] = b);
        waitFor(() -> got[0] != null);
        assertEquals(0, got[0].getCode());
        return got[0];
    }

    /** The guest id stays the same across calls and a new SDK context, kept in SharedPreferences. */
    @Test
    public void guestIdIsKept() {
        String id = BffKit.getGuestId();
        assertEquals(36, id.length());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Building a new activity and SDK instance must not create a new id. The "bff_kit"
        // preferences hold the same string under "guest_id".
        GameSDKApi.onProviderCreate(activity);
        GameSDKApi.getInstance(activity);
        assertEquals(id, BffKit.getGuestId());
        assertEquals(id, activity.getSharedPreferences("bff_kit", Context.MODE_PRIVATE).getString("guest_id", ""));
    }

    /** Picker positions count from one (selection before values), the listener gets them with the value; phone rule. */
    @Test
    public void pickerPositionsAndPhoneRule() throws Exception {
        NumberThreePickerView picker = new NumberThreePickerView(RuntimeEnvironment.getApplication());
        // The selection is set before the values. Position 0 reads back as 1 once the three values
        // exist.
        picker.setSelection(0);
        picker.setSelector(new Object[] {"a", "b", "c"});
        assertEquals(1, picker.getValue());
        List<Object> seen = new ArrayList<>();
        picker.setListener((posi, text) -> seen.addAll(Arrays.asList(posi, text)));
        // setValueInternal with notify set to true is the path a scroll takes, so the listener
        // fires; position 3 maps to the third value, "c".
        Method scroll = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        scroll.setAccessible(true);
        scroll.invoke(picker, 3, true);
        assertEquals(Arrays.asList(3, "c"), seen);
        // Position 7 is past the last of three positions and is clamped to 3.
        picker.setSelection(7);
        assertEquals(3, picker.getValue());
        assertTrue(Util.isPhoneRule("13800138000"));
        // Eleven digits are not enough on their own: this number is refused, and a ten-digit
        // number and null are refused as well.
        assertFalse(Util.isPhoneRule("12345678901"));
        assertFalse(Util.isPhoneRule("1380013800"));
        assertFalse(Util.isPhoneRule(null));
    }
}
