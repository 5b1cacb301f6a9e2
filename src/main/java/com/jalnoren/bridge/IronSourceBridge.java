/*
 * Reports readiness by calling check on the object getService returns for "IronSource", or returns
 * false when none is found.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.BooleanCheck;

public class IronSourceBridge extends ServiceLocator {
    private final static String ironSourceKey = "IronSource";

    public static boolean isReady() {
        BooleanCheck check = (BooleanCheck) getService(ironSourceKey);
        if (check != null) {
            return check.check();
        }
        return false;
    }

}
