/*
 * Sharing contract: shareOne and directShare take a single platform code, and
 * openShareWithImagePath takes an array of platforms. directShare and openShareWithImagePath
 * report their results to a ShareListener, and dataComplete checks one platform's data.
 */
package com.jalnoren.h.bridge;

import com.jalnoren.listeners.ShareListener;

public interface ShareHandler {

    void shareOne(int sharePlat, String text, String description, String url, String imgPath);


    void directShare(final String text, final String description, final String url, final String imgPath, final int sharePlat, final ShareListener listener);

    boolean dataComplete(int sharePlat);

    void openShareWithImagePath(final int[] sharePlats, final String mShareUrl, final
    String mShareText, final String mShareDescription, final String sharePath, final
                                ShareListener listener);

    void configShareKey();

}
