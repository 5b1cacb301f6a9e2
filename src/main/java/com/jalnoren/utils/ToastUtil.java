/*
 * Shows a short toast from any thread by moving the call onto the main thread.
 */
package com.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

public class ToastUtil {

    public static void showToast(String msg) {
        DeviceModelUtil.runOnMainThread(() -> Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show());
    }
}
