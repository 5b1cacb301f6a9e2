/*
 * Contract for opening the local box, requesting icons, and getting uninstall data.
 */
package com.jalnoren.h.bridge;

public interface LocalBoxCallback {
    boolean isOpenLocalBox();

    void openLocalBox();

    void requestIconLib();

    String getUninstallApkData();
}
