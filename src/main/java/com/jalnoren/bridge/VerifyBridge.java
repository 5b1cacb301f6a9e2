/*
 * Forwards verification prompts to the object getService returns for "Verify". showVerify passes a
 * number and dialog gravity, while showVerify4Fixed passes a number, offsetY and a tip flag. Both
 * do nothing when the object is null.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.VerifyCallback;

public class VerifyBridge extends ServiceLocator {

    public static void showVerify(int verifyNum, int dialogGravity){
        VerifyCallback callback = (VerifyCallback) getService("Verify");
        if(callback != null){
            callback.showVerify(verifyNum, dialogGravity);
        }
    }

    public static void showVerify4Fixed(int verifyNum, int offsetY,boolean hasTip){
        VerifyCallback callback = (VerifyCallback) getService("Verify");
        if(callback != null){
            callback.showVerify4Fixed(verifyNum, offsetY,hasTip);
        }
    }
}
