package com.jalnoren.app;

import android.app.Activity;

import com.jalnoren.bridge.TimerBridge;

/**
 * The launcher: the game's screen, which is not part of this code. It counts play time while it
 * is in front.
 */
public class MainActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        TimerBridge.startTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimerBridge.stopTime();
    }
}
