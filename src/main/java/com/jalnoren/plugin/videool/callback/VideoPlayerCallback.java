/*
 * The calls the playlist controller makes to the player screen: list ready, which item to play,
 * its source, status messages and mobile-data prompts.
 */
package com.jalnoren.plugin.videool.callback;

/**
 * The player screen, as VideoPlaylistController drives it.
 */
public interface VideoPlayerCallback {

    void onListReady();

    void playAt(int index);

    void showLoading();

    void showError();

    void onNoSource();

    void playLocal(String path);

    void playUrl(String url);

    void onMobileConfirm();

    void onMobileWarning();

    void showNoNetwork();
}
