/*
 * Parameterless event callback invoked through onEvent.
 */
package com.jalnoren.h.bridge;

public interface VoidListener {
    void  onEvent();
}
