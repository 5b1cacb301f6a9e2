/*
 * Contract reporting paid status and pay time, and saving or clearing stored keys.
 */
package com.jalnoren.h.bridge;

public interface PaymentState {

    boolean isPaid();

    void saveKeys();

    void removeKeys();

    String getPayTime();
}
