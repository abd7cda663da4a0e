/*
 * Returns the same guest id on every call for this install. The first call makes a random UUID and
 * saves it in the bff_kit preferences, and later calls read it back.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.GameSDKApi;

import java.util.UUID;

/**
 * Guest id: one random id for this install, kept in SharedPreferences across runs.
 */
public class BffKit {
    private static final String SP = "bff_kit";
    private static final String GUEST_ID = "guest_id";

    /**
     * Synchronized so that two first calls cannot each make and save a different id.
     */
    public static synchronized String getGuestId() {
        Context context = GameSDKApi.getAcontext();
        if (context == null) {
            // Without an app context, an empty id is returned and nothing is saved.
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        String id = sp.getString(GUEST_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(GUEST_ID, id).apply();
        }
        return id;
    }
}
