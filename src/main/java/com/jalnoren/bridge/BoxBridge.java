/*
 * Forwards local-box calls to the object getService returns for "Box", which is looked up again on
 * every call. When nothing is returned, actions are skipped and isOpenLocalBox answers false.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.LocalBoxCallback;

public class BoxBridge extends ServiceLocator {

    public static void openLocalBox() {
        LocalBoxCallback localBoxCallback = (LocalBoxCallback) getService("Box");
        if (localBoxCallback != null) {
            localBoxCallback.openLocalBox();
        }
    }

    public static String getUninstallApkData() {
        LocalBoxCallback localBoxCallback = (LocalBoxCallback) getService("Box");
        if (localBoxCallback != null) {
            return localBoxCallback.getUninstallApkData();
        }
        // Callers get an empty string, not null, when no box object is found.
        return "";
    }

    public static boolean isOpenLocalBox() {
        LocalBoxCallback localBoxCallback = (LocalBoxCallback) getService("Box");
        if (localBoxCallback != null) {
            return localBoxCallback.isOpenLocalBox();
        }
        return false;
    }

    public static void requestIconLib() {
        LocalBoxCallback localBoxCallback = (LocalBoxCallback) getService("Box");
        if (localBoxCallback != null) {
            localBoxCallback.requestIconLib();
        }
    }
}
