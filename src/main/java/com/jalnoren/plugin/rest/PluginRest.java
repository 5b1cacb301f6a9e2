/*
 * Shows a full-screen rest screen over the current activity while rest time remains, with a random
 * rest word and a countdown. showRest builds the dialog on the main thread and then calls update.
 * update reads the rest time left from TimerBridge, shows it as minutes and seconds, and reposts
 * itself each second until the time runs out, then dismisses the screen. The handler, the tick
 * runnable, the screen and the time text are shared between these calls.
 */
package com.jalnoren.plugin.rest;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.bridge.TimerBridge;
import com.jalnoren.h.bridge.RestDialogView;
import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.LogUtils;

import java.util.Locale;
import java.util.Random;

/**
 * "Rest": the screen shown while play time is used up, with a rest word and the rest time left;
 * it closes itself when the rest is over. However often it is asked for, one screen shows.
 */
public class PluginRest implements RestDialogView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::update;
    private Dialog screen;
    private TextView timeLeft;

    @Override
    public void showRest() {
        DeviceModelUtil.runOnMainThread(() -> {
            Activity activity = App.get().currentActivity;
            // With no activity to show on, or a screen already showing, nothing is built, so
            // repeated requests don't stack a second screen.
            if (activity == null || (screen != null && screen.isShowing())) {
                return;
            }
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setBackgroundColor(Color.rgb(0x1B, 0x5E, 0x20));
            TextView word = new TextView(activity);
            word.setText(RestConfig.restWordIds[new Random().nextInt(RestConfig.restWordIds.length)]);
            timeLeft = new TextView(activity);
            for (TextView text : new TextView[]{word, timeLeft}) {
                text.setTextColor(Color.WHITE);
                text.setTextSize(24);
                text.setGravity(Gravity.CENTER);
                layout.addView(text);
            }
            screen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // The back key does not close the screen; update dismisses it once the rest ends.
            screen.setCancelable(false);
            screen.setContentView(layout);
            screen.show();
            update();
        });
    }

    /**
     * The rest screen for the page when it asks for the dialog.
     */
    @Override
    public void showDialogAct(String pageName, boolean needDialog) {
        LogUtils.log("rest screen asked by " + pageName + ": " + needDialog);
        if (needDialog) {
            showRest();
        }
    }

    private void update() {
        // Removes any pending tick first, so a call from showRest and a queued tick don't run two
        // countdowns at once.
        handler.removeCallbacks(tick);
        int left = TimerBridge.getResidualRestTime();
        if (left <= 0) {
            screen.dismiss();
            return;
        }
        // Turns seconds into mm:ss; for example, 125 gives 125/60 = 2 and 125%60 = 5, shown as
        // 02:05. Locale.US keeps the digits ASCII.
        String time = String.format(Locale.US, "%02d:%02d", left / 60, left % 60);
        timeLeft.setText(timeLeft.getContext().getString(R.string.rest_time_left, time));
        handler.postDelayed(tick, RestConfig.oneSecondMs);
    }
}
