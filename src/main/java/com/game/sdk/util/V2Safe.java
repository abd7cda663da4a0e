package com.game.sdk.util;

import com.game.sdk.SDKAppService;

import org.json.JSONObject;

/**
 * Guards the session: an answer saying that the request's token is not valid ends the SDK session,
 * so later requests stop sending that token.
 */
public class V2Safe {
    public static final int TOKEN_INVALID = 4001;

    public static void handle(String response) {
        try {
            if (new JSONObject(response).optInt("code") == TOKEN_INVALID) {
                LogUtil.getInstance("V2Safe").e("token invalid, session ended");
                SDKAppService.clean();
            }
        } catch (Exception e) {
            // Not JSON: nothing to guard.
        }
    }
}
