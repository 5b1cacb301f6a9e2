/*
 * Forwards sharing calls to a ShareHandler taken from getService under "UmengShare": single-target
 * shares, direct shares with a listener, share panels with an image path, a per-media data check
 * and key configuration. Arguments pass through unchanged, and isDataComplete calls dataComplete.
 * With no handler, actions are skipped and isDataComplete returns false.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.ShareHandler;
import com.jalnoren.listeners.ShareListener;

public class UmengShareBridge extends ServiceLocator {

    public static void shareOne(int shareMedia, String title, String des, String url, String path) {
        ShareHandler umengShareHandler = (ShareHandler) getService("UmengShare");
        if (umengShareHandler != null) {
            umengShareHandler.shareOne(shareMedia, title, des, url, path);
        }
    }

    /**
     * The argument order differs from shareOne: shareMedia comes after the strings here and is
     * followed by the listener.
     */
    public static void directShare(String title, String des, String url, String path, int shareMedia,ShareListener shareListener) {
        ShareHandler umengShareHandler = (ShareHandler) getService("UmengShare");
        if (umengShareHandler != null) {
            umengShareHandler.directShare(title, des, url, path, shareMedia,shareListener);
        }
    }

    /**
     * type is an int array, so several targets can be passed in one call; the same array reference
     * is handed on.
     */
    public static void openShareWithImagePath(int[] type, String shareUrl, String title, String des, String imagePath,ShareListener shareListener) {
        ShareHandler umengShareHandler = (ShareHandler) getService("UmengShare");
        if (umengShareHandler != null) {
            umengShareHandler.openShareWithImagePath(type, shareUrl, title, des, imagePath,shareListener);
        }
    }

    public static boolean isDataComplete(int shareMedia) {
        ShareHandler umengShareHandler = (ShareHandler) getService("UmengShare");
        if (umengShareHandler != null) {
            return umengShareHandler.dataComplete(shareMedia);
        }
        return false;
    }

    public static void configShareKey() {
        ShareHandler umengShareHandler = (ShareHandler) getService("UmengShare");
        if (umengShareHandler != null) {
            umengShareHandler.configShareKey();
        }
    }

}
