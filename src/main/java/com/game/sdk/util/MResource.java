package com.game.sdk.util;

import android.content.Context;

/**
 * Finds resources by type and name in the app's own package, so the SDK needs no R class.
 */
public class MResource {

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutID(Context context, String name) {
        return getIdentifier(context, "layout", name);
    }

    public static int getColorInt(Context context, String name) {
        return context.getResources().getColor(getIdentifier(context, "color", name));
    }
}
