/*
 * Single hook that plays a video list described by string fields.
 */
package com.jalnoren.h.bridge;

public interface VideoPlayer {

    void playVideoList(String flag, String title, String id, String type, String data);
}
