package com.jalnoren.manager;

import com.jalnoren.app.App;
import com.jalnoren.plugin.rest.RestConfig;
import com.jalnoren.utils.DateUtil;
import com.jalnoren.utils.PrefsUtil;

/**
 * Whether play time is counting, and whether the parent's night rest forces a rest now.
 */
public class PlayStateManager {

    private static final PlayStateManager instance = new PlayStateManager();

    public static PlayStateManager getInstance() {
        return instance;
    }

    /**
     * Play counts while one of the app's activities is in front.
     */
    public boolean isCounting() {
        return App.get().currentActivity != null;
    }

    /**
     * With the night rest on ("PC_NightRest"), the child rests outside the waking hours from
     * "PC_WakeTime" to "PC_SleepTime" (07:00 to 23:00 unless the parent set them), across
     * midnight when the bedtime is after it.
     */
    public boolean isRestForced() {
        // Any stored value other than RestConfig.enabled counts as off.
        if (!RestConfig.enabled.equals(PrefsUtil.INSTANCE.getString("PC_NightRest", RestConfig.disabled))) {
            return false;
        }
        // The first five characters are compared as text with the stored times, so both need the
        // same zero-padded "HH:mm" form.
        String now = DateUtil.getCurrentTime().substring(0, 5);
        String wake = PrefsUtil.INSTANCE.getString("PC_WakeTime", RestConfig.restStartTime);
        String sleep = PrefsUtil.INSTANCE.getString("PC_SleepTime", RestConfig.restEndTime);
        // Bedtime after midnight, e.g. sleep 01:00 and wake 07:00: rest from 01:00 up to 07:00.
        // When the two are equal, the child never rests.
        if (sleep.compareTo(wake) <= 0) {
            return now.compareTo(sleep) >= 0 && now.compareTo(wake) < 0;
        }
        // Ordinary case, e.g. wake 07:00 and sleep 23:00: rest before 07:00 or from 23:00 on;
        // 23:00 itself is rest, 07:00 is not.
        return now.compareTo(wake) < 0 || now.compareTo(sleep) >= 0;
    }
}
