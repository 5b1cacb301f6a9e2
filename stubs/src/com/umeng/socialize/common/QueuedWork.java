package com.umeng.socialize.common;

import com.jalnoren.utils.DeviceModelUtil;

/**
 * Stand-in for the share SDK's main-thread runner.
 */
public class QueuedWork {

    public static void runInMain(Runnable runnable) {
        DeviceModelUtil.runOnMainThread(runnable);
    }
}
