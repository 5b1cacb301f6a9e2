package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Stand-in for the share SDK's image: it keeps where the image comes from, which the share screen
 * names.
 */
public class UMImage {

    public final String source;

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap == null ? "no image" : "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, int resId) {
        source = resId == 0 ? "no image" : context.getResources().getResourceEntryName(resId);
    }

    public UMImage(Context context, File file) {
        source = file.getPath();
    }
}
