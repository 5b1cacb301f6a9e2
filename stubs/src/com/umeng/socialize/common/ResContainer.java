package com.umeng.socialize.common;

import android.content.Context;

/**
 * Stand-in for the share SDK's resource lookup: the app's resource of that type and name, or 0.
 */
public class ResContainer {

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
