package com.jalnoren.plugin.videool;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.h.bridge.VideoPlayer;

/**
 * "VideoOl": opens the player screen, which plays the app's video list from the server.
 */
public class PluginVideoOl implements VideoPlayer {

    @Override
    public void playVideoList(String flag, String title, String id, String type, String data) {
        // Only the player screen is started; it loads its video list itself.
        App.get().startFromFront(new Intent(App.get(), VideoPlayerActivity.class));
    }
}
