package com.jalnoren.plugin.parentcenter.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.jalnoren.plugin.parentcenter.cache.VideoCacheHelper;
import com.jalnoren.plugin.parentcenter.event.VideoFinishEvent;

import de.greenrobot.event.EventBus;

/**
 * Plays an ad's video ("url"), from the device when it is kept there under its "updateTime", else
 * from the network while it is saved; at its end the ad ("Adid") hears VideoFinishEvent.
 */
public class AdVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String adId = getIntent().getStringExtra("Adid");
        String updateTime = getIntent().getStringExtra("updateTime");
        VideoView video = new VideoView(this);
        setContentView(video);
        // The local copy is used only when it is kept under this updateTime, so a new updateTime
        // makes the video stream again.
        if (VideoCacheHelper.isVideoCached(updateTime)) {
            video.setVideoPath(VideoCacheHelper.getPath(updateTime));
        } else {
            String url = getIntent().getStringExtra("url");
            video.setVideoURI(Uri.parse(url));
            // Saved while it streams, so a later showing with the same updateTime plays from the
            // device.
            VideoCacheHelper.cache(url, updateTime);
        }
        video.setOnCompletionListener(player -> {
            // Posted only when the video plays to the end; leaving early posts nothing.
            EventBus.getDefault().post(new VideoFinishEvent(adId));
            finish();
        });
        video.start();
    }
}
