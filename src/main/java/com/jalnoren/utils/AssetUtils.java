/*
 * Tells whether a bundled asset exists by opening it and closing the stream at once.
 */
package com.jalnoren.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    public static boolean isAssetExists(Context context, String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            IoUtils.close(in);
            return true;
        } catch (IOException e) {
            // Any IOException, not only a missing asset, reads as false.
            return false;
        }
    }
}
