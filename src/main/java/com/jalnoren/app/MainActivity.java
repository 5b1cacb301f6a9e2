package com.jalnoren.app;

import android.app.Activity;
import android.os.Bundle;

import com.jalnoren.bridge.TimerBridge;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.plugin.notification.manager.PushNotifier;

/**
 * The launcher: the game's screen, which is not part of this code. It runs the push check and the
 * promotion engine's start-up at the start and counts play time while it is in front.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushNotifier.getInstance().checkAndFetch();
        // A new ad engine is started each time this activity is created.
        new PluginJalnorenAd().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Play time counts only between resume and pause, so time off screen is not counted.
        TimerBridge.startTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimerBridge.stopTime();
    }
}
