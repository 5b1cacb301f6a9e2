package com.jalnoren.plugin.alarm;

import android.app.Activity;
import android.app.AlertDialog;

import com.jalnoren.R;
import com.jalnoren.app.App;
import com.jalnoren.h.bridge.HintListener;
import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.NumberUtil;

/**
 * "Alarm": the reminders the timer raises, "1" brush, "2" eat, "3" nap and "4" sitting, each a
 * plain hint with its text; a new hint replaces the one showing.
 */
public class PluginAlarm implements HintListener {

    private static final int[] HINTS = {R.string.alarm_brush, R.string.alarm_eat, R.string.alarm_nap, R.string.alarm_sitting};

    private AlertDialog hint;

    @Override
    public void showHint(String s) {
        final int index = NumberUtil.parseInt(s) - 1;
        if (index < 0 || index >= HINTS.length) {
            return;
        }
        DeviceModelUtil.runOnMainThread(() -> {
            Activity activity = App.get().currentActivity;
            if (activity == null) {
                return;
            }
            if (hint != null && hint.isShowing()) {
                hint.dismiss();
            }
            hint = new AlertDialog.Builder(activity).setMessage(HINTS[index])
                    .setPositiveButton(android.R.string.ok, null).show();
        });
    }
}
