/*
 * Shows a verification step by type, with either a tag or a fixed index.
 */
package com.jalnoren.h.bridge;

public interface VerifyCallback {

    void showVerify(int type, int tag);

    void showVerify4Fixed(int type, int index, boolean isRandom);
}
