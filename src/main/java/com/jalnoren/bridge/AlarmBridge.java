/*
 * Forwards a hint id to the object getService returns for "Alarm", and does nothing when that is
 * null.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.HintListener;

public class AlarmBridge extends ServiceLocator {

    public static void showHint(String hintId) {
        HintListener listener = (HintListener) getService("Alarm");
        if (listener != null) {
            listener.showHint(hintId);
        }
    }
}
