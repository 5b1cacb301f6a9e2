/*
 * Unlike the SDK, which hands the content to the platform's app, share() only shows a dialog and
 * reports the button the user presses, calling onStart before the dialog appears.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * Stand-in for the share SDK's share (the sharing service is not rebuilt): share() shows a plain
 * screen naming the platform and the content, and the user's answer reaches the callback; open()
 * shows a board of the listed platforms. Like the SDK, it holds one media, the last one given.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = {};
    private String text;
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA shared = platform;
        if (callback != null) {
            callback.onStart(shared);
        }
        StringBuilder content = new StringBuilder("Text: " + text);
        if (media instanceof UMWeb) {
            UMWeb web = (UMWeb) media;
            content.append("\nTitle: ").append(web.title).append("\nLink: ").append(web.url)
                    .append("\nDescription: ").append(web.description)
                    .append("\nImage: ").append(web.thumb == null ? "none" : web.thumb.source);
        } else {
            content.append("\nImage: ").append(media == null ? "none" : ((UMImage) media).source);
        }
        StandInScreen.show(activity, "Share to " + shared, content.toString(),
                () -> {
                    if (callback != null) callback.onResult(shared);
                },
                () -> {
                    if (callback != null) callback.onError(shared, new Exception("sharing to " + shared + " failed"));
                },
                () -> {
                    if (callback != null) callback.onCancel(shared);
                });
    }

    /**
     * The config argument is ignored; the board only lists the display list's enum names.
     */
    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity).setTitle("Share")
                .setItems(names, (dialog, which) -> setPlatform(displayList[which]).share())
                .show();
    }
}
