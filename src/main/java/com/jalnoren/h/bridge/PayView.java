/*
 * Pay screens: the remove-banner offer, and a pay page opened for a named page.
 */
package com.jalnoren.h.bridge;

public interface PayView {

    void showRemoveBanner();

    void showPayActivity(String pageName);
}
