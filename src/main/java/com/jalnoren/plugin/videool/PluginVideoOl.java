package com.jalnoren.plugin.videool;

import android.content.Context;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.h.bridge.VideoPlayer;

/**
 * "VideoOl": opens the player screen, which plays the app's video list from the server.
 */
public class PluginVideoOl implements VideoPlayer {

    @Override
    public void playVideoList(String flag, String title, String id, String type, String data) {
        Context context = App.get().currentActivity != null ? App.get().currentActivity : App.get();
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        if (context == App.get()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
