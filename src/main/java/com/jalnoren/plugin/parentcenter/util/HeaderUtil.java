/*
 * Builds the ClientHeaderInfo value as a JSON object of the app's package, version, channel, a
 * fixed platform code, device model and device id.
 */
package com.jalnoren.plugin.parentcenter.util;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.device.DeviceUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "ClientHeaderInfo" header: which app, version, channel and device ask.
 */
public class HeaderUtil {

    public static String getClientHeaderInfo() {
        // LinkedHashMap keeps insertion order, so the JSON fields always come out in this order.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("app_key", App.get().packageName);
        info.put("version", App.get().versionName);
        info.put("channel", App.get().channel);
        info.put("platform", "2");
        info.put("device_name", DeviceModelUtil.getDeviceModel());
        info.put("ident", DeviceUtil.getDeviceId(App.get()));
        return new Gson().toJson(info);
    }
}
