/*
 * Rest countdown contract: start, stop, enter rest, read remaining time.
 */
package com.jalnoren.h.bridge;

public interface RestTimer {

    void intoRest();

    void tenSecondsIntoRest();

    void startTime();

    int getResidualRestTime();

    String getTimeTip();

    void stopTime();
}
