package com.jalnoren.utils;

import com.jalnoren.app.App;
import com.jalnoren.utils.device.DeviceUtil;

public class UIUtil {

    /**
     * The device serial the payments made on this device are kept under: the device id.
     */
    public static String getDsn() {
        // The same ANDROID_ID value that DeviceUtil.getDeviceId returns.
        return DeviceUtil.getDeviceId(App.get());
    }
}
