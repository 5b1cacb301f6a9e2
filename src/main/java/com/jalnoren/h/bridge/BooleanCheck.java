/*
 * Single hook that returns a yes or no answer from check.
 */
package com.jalnoren.h.bridge;

public interface BooleanCheck {
    boolean check();
}
