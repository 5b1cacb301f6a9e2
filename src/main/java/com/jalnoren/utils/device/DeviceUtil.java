package com.jalnoren.utils.device;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

    /**
     * The device's id (ANDROID_ID), sent to the servers as "ident".
     */
    public static String getDeviceId(Context context) {
        // The value can change after a factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
