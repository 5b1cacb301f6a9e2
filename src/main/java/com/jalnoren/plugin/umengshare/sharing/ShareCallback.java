package com.jalnoren.plugin.umengshare.sharing;

/**
 * Receives a platform user's profile.
 */
public interface ShareCallback {
    void onInfo(String info);
}
