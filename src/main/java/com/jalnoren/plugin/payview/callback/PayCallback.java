/*
 * Declares seven callback hooks: three receive a buy id, one receives a price string.
 */
package com.jalnoren.plugin.payview.callback;

public interface PayCallback {

    void onByte(String price);

    void onCase(String buyId);

    void onCaseDone();

    void onChar();

    void onElse();

    void onNew(String buyId);

    void onTry(String buyId);

}
