package com.jalnoren.h.bridge;

/**
 * Bridge to a banner ad network: shows a banner at a position and removes it.
 */
public interface BannerAdApi {
    /**
     * The position is passed on unchanged; what it means is up to the network.
     */
    boolean addBanner(int position);

    void removeBanner();
}
