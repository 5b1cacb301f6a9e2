/*
 * Receives the identifier of a hint to display through showHint.
 */
package com.jalnoren.h.bridge;

public interface HintListener {
    void showHint(String hintId);
}
