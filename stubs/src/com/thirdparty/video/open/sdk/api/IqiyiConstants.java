package com.thirdparty.video.open.sdk.api;

/**
 * Stand-in for the video service SDK's constants: the quality asked for a play address.
 */
public class IqiyiConstants {

    public static final int MOBILE_MP4_SMOOTH = 2;
}
