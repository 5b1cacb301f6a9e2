package com.jalnoren.listeners;

/**
 * Share result: status 200 on success, -1 on error, 0 when cancelled.
 */
public interface ShareListener {
    /**
     * Here error is -1 and cancel is 0, the reverse of AuthListener.
     */
    void onShare(int shareType, int status, String msg);
}
