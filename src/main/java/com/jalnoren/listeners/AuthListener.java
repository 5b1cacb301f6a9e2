package com.jalnoren.listeners;

/**
 * Platform login result: status 200 on success, 0 on error, -1 when cancelled, with the
 * comma-joined keys and values of the user's profile.
 */
public interface AuthListener {
    /**
     * keys and values are parallel lists: the n-th value belongs to the n-th key.
     */
    void onAuth(int shareType, int status, String keys, String values);
}
