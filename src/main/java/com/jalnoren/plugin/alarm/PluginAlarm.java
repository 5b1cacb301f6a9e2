/*
 * Shows the timer's reminder hints as dialogs on the front activity. showHint turns the id into an
 * index into HINTS. Then, on the main thread, it replaces any dialog still showing with a new one
 * that holds the text and, when picture returns a path, an image decoded from that file.
 */
package com.jalnoren.plugin.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.jalnoren.R;
import com.jalnoren.app.App;
import com.jalnoren.bridge.ParentCenterBridge;
import com.jalnoren.h.bridge.HintListener;
import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.NumberUtil;

/**
 * "Alarm": the reminders the timer raises, "1" brush, "2" eat, "3" nap and "4" sitting, each a
 * hint with its text and, once the parent centre has downloaded them, its picture; a new hint
 * replaces the one showing.
 */
public class PluginAlarm implements HintListener {

    private static final int[] HINTS = {R.string.alarm_brush, R.string.alarm_eat, R.string.alarm_nap, R.string.alarm_sitting};

    /**
     * The last dialog shown, kept so the next hint can dismiss it; it is read and written only
     * inside the main-thread block.
     */
    private AlertDialog hint;

    @Override
    public void showHint(String hintId) {
        // Ids start at 1: "3" gives index 2, the nap text with the siesta picture; any result
        // outside 0 to 3 returns at once.
        final int index = NumberUtil.parseInt(hintId) - 1;
        if (index < 0 || index >= HINTS.length) {
            return;
        }
        DeviceModelUtil.runOnMainThread(() -> {
            // With no activity in front there is no window for the dialog, so the hint is dropped,
            // not queued.
            Activity activity = App.get().currentActivity;
            if (activity == null) {
                return;
            }
            if (hint != null && hint.isShowing()) {
                hint.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(HINTS[index])
                    .setPositiveButton(android.R.string.ok, null);
            String path = picture(index);
            if (path != null) {
                ImageView image = new ImageView(activity);
                image.setImageBitmap(BitmapFactory.decodeFile(path));
                builder.setView(image);
            }
            hint = builder.show();
        });
    }

    /**
     * Cases follow the order of HINTS; index 3 falls through to the default, the sitting picture.
     */
    private static String picture(int index) {
        switch (index) {
            case 0:
                return ParentCenterBridge.getBrushPath();
            case 1:
                return ParentCenterBridge.getEatPath();
            case 2:
                return ParentCenterBridge.getSiestaPath();
            default:
                return ParentCenterBridge.getSittingPath();
        }
    }
}
