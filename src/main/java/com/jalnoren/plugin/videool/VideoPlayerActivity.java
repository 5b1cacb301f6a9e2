/*
 * Hosts the player screen and ties together three helpers. VideoAdController runs the pre-roll,
 * pause and background ads. LocalAdLauncher runs the corner recommend icon.
 * VideoPlaylistController loads the list and calls back through VideoPlayerCallback to show status
 * text or to play a local file or URL. Playback starts only through startWhenReady, which needs
 * the video prepared, no pre-roll running and no user pause; the VideoView listeners, the ad
 * callbacks and taps set these flags.
 */
package com.jalnoren.plugin.videool;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.jalnoren.app.App;
import com.jalnoren.base.BaseActivity;
import com.jalnoren.plugin.videool.callback.LocalAdCallback;
import com.jalnoren.plugin.videool.callback.VideoPlayerCallback;
import com.jalnoren.plugin.videool.listener.AdPlayerListener;
import com.jalnoren.plugin.videool.playback.LocalAdLauncher;
import com.jalnoren.plugin.videool.playback.VideoAdController;
import com.jalnoren.plugin.videool.playback.VideoPlaylistController;
import com.jalnoren.plugin.verify.VerifyPassedEvent;
import com.jalnoren.utils.BitmapUtils;
import com.jalnoren.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * The player screen: plays the video list item by item, after the pre-roll ad; tapping the video
 * pauses it and shows the pause ad; the recommend icon ad sits in a corner.
 */
public class VideoPlayerActivity extends BaseActivity implements VideoPlayerCallback, AdPlayerListener,
        LocalAdCallback, View.OnClickListener {

    private VideoView videoView;
    private TextView status;
    private ImageView recommend;
    private VideoPlaylistController playlist;
    private VideoAdController ads;
    private LocalAdLauncher recommendAd;
    /**
     * Index of the current list item; completion and the mobile-data confirm both use it.
     */
    private int playing;
    /**
     * Gate flags for startWhenReady: the ad callbacks set preAdRunning, the VideoView sets
     * prepared, and taps on the video set paused.
     */
    private boolean preAdRunning, prepared, paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = (VideoView) findView(R.id.video_view);
        status = (TextView) findView(R.id.tv_video_status);
        recommend = (ImageView) findView(R.id.iv_recommend);
        videoView.setOnPreparedListener(player -> {
            prepared = true;
            startWhenReady();
        });
        // When a video ends, the playlist picks what follows the current index.
        videoView.setOnCompletionListener(player -> playlist.playNext(playing));
        videoView.setOnClickListener(this);
        recommend.setOnClickListener(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scale = App.get().screenScale;
        // The ad controller gets the screen size divided by the app's screenScale, not raw pixels.
        ads = new VideoAdController(this, this, dm.widthPixels / scale, dm.heightPixels / scale);
        ads.show();
        ads.setClickListener(this);
        if (ads.hasBackgroundImage()) {
            ((ImageView) findView(R.id.iv_video_bg)).setImageBitmap(BitmapUtils.decodeFile(ads.getBackgroundImage()));
        }
        recommendAd = new LocalAdLauncher(this);
        recommendAd.show();
        playlist = new VideoPlaylistController(this);
        playlist.loadVideoList();
        // Registered so that onEventMainThread receives VerifyPassedEvent; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    /** The parents passed the puzzle shown for an ad's app on mobile data: its download starts. */
    public void onEventMainThread(VerifyPassedEvent event) {
        ads.openAppStore();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad countdown is paused along with the video while the screen is hidden.
        ads.setCountdownPaused(true);
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ads.setCountdownPaused(false);
        // Resuming goes through the gate, so a video still in its pre-roll or paused by the user
        // stays stopped.
        startWhenReady();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ads.stopAudio();
        recommendAd.stopPulse();
        videoView.stopPlayback();
    }

    /** The video starts once it is prepared and the pre-roll is over, unless it is paused. */
    private void startWhenReady() {
        if (prepared && !preAdRunning && !paused) {
            videoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == videoView) {
            // Taps during the pre-roll are ignored, so the video can't be started over the ad.
            if (preAdRunning) {
                return;
            }
            paused = !paused;
            if (paused) {
                videoView.pause();
            } else {
                startWhenReady();
            }
            // ads.onPause runs on both toggles; the controller can read the new state through
            // isVideoPaused.
            ads.onPause();
        } else if (v == recommend) {
            recommendAd.handleClick(this);
        } else {
            // Any other click comes from an ad view that setClickListener routed here.
            ads.onClick(v);
        }
    }

    private void showStatus(int text) {
        status.setText(text);
        status.setVisibility(View.VISIBLE);
    }

    private void play(Uri uri) {
        status.setVisibility(View.GONE);
        // Clearing prepared stops startWhenReady from starting anything until the new source fires
        // onPrepared.
        prepared = false;
        videoView.setVideoURI(uri);
    }

    @Override
    public void onListReady() {
        status.setVisibility(View.GONE);
    }

    @Override
    public void playAt(int index) {
        playing = index;
        playlist.playVideo(index);
    }

    @Override
    public void showLoading() {
        showStatus(R.string.video_loading);
    }

    @Override
    public void showError() {
        showStatus(R.string.video_error);
    }

    @Override
    public void onNoSource() {
        showStatus(R.string.video_no_source);
    }

    @Override
    public void playLocal(String path) {
        play(Uri.fromFile(new java.io.File(path)));
    }

    @Override
    public void playUrl(String url) {
        play(Uri.parse(url));
    }

    /** On mobile data the video plays once the user agrees, and so do the next ones. */
    @Override
    public void onMobileConfirm() {
        new AlertDialog.Builder(this).setMessage(R.string.video_mobile_data)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // In-order playback is switched on before the current item replays, so later
                    // items play without asking again.
                    playlist.setInOrderPlayback(true);
                    playAt(playing);
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void onMobileWarning() {
        // A warning gets the same confirm dialog as a confirm request.
        onMobileConfirm();
    }

    @Override
    public void showNoNetwork() {
        showStatus(R.string.hint_network_error);
    }

    @Override
    public void onNoPreAd() {
        // Nothing is started here; the gate opens at the next onPrepared or onResume.
        preAdRunning = false;
    }

    @Override
    public void onPreAdShow() {
        preAdRunning = true;
    }

    @Override
    public void onPreAdFinish() {
        preAdRunning = false;
        // The end of the pre-roll retries the start, because onPrepared may have fired while the
        // ad was running.
        startWhenReady();
    }

    @Override
    public boolean isVideoPaused() {
        return paused;
    }

    @Override
    public void showLocalAd(String image, String appKey) {
        Glide.with(this).load(image).into(recommend);
        recommend.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAd() {
        recommend.setVisibility(View.GONE);
    }

    @Override
    public void onPulse(ScaleAnimation animation) {
        recommend.startAnimation(animation);
    }

    /** On mobile data the recommended app downloads once the user agrees. */
    @Override
    public void onMobileData() {
        new AlertDialog.Builder(this).setMessage(R.string.video_mobile_data)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> recommendAd.startDownload())
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void onNoNetwork() {
        ToastUtil.showToast(getString(R.string.bb_network_error));
    }
}
