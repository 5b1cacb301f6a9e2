/*
 * Forwards rest-timer commands and queries to the object getService returns for "Timer", fetched
 * on each call. Start, stop and the two rest-entry commands are skipped when it is null, and the
 * queries then return 0 for the remaining rest time.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.RestTimer;

public class TimerBridge extends ServiceLocator {
    public static void startTime() {
        RestTimer state = (RestTimer) getService("Timer");
        if (state != null) {
            state.startTime();
        }
    }

    public static void stopTime() {
        RestTimer state = (RestTimer) getService("Timer");
        if (state != null) {
            state.stopTime();
        }
    }

    public static int getResidualRestTime() {
        RestTimer state = (RestTimer) getService("Timer");
        if (state != null) {
            return state.getResidualRestTime();
        }
        return 0;
    }
    public static String getTimeTip(){
        RestTimer state = (RestTimer) getService("Timer");
        if (state != null) {
            return state.getTimeTip();
        }
        // The tip defaults to the text "0", which matches the numeric default of
        // getResidualRestTime.
        return "0";
    }
    public static void intoRest(){
        RestTimer state = (RestTimer) getService("Timer");
        if (state != null) {
            state.intoRest();
        }
    }
    public static void tenSecondsIntoRest(){
        RestTimer state = (RestTimer) getService("Timer");
        if (state != null) {
            state.tenSecondsIntoRest();
        }
    }
}
