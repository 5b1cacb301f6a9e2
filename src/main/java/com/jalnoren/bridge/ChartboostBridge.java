/*
 * Reports readiness by calling check on the object getService returns for "Chartboost", or returns
 * false when there is none.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.BooleanCheck;

public class ChartboostBridge extends ServiceLocator {

    private static String chartboostKey = "Chartboost";

    public static boolean isReady() {
        BooleanCheck check = (BooleanCheck) getService(chartboostKey);
        if (check != null) {
            return check.check();
        }
        return false;
    }
}
