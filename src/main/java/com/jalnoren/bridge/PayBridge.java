/*
 * Gates and forwards payment features. Payment state (paid flag, pay time, saving and removing
 * keys) goes to the object getService returns for "Pay", and pay screens go to the one for
 * "PayView". canShowPayView combines those lookups with an ad-type check to decide whether a pay
 * view may be offered.
 */
package com.jalnoren.bridge;

import com.jalnoren.h.bridge.PayView;
import com.jalnoren.h.bridge.PaymentState;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.LogUtils;

public class PayBridge extends ServiceLocator {

    // The pay view is offered only without the push plugin, with the pay view plugin present,
    // and when the ad type check passes or the user has already paid.
    public static boolean canShowPayView(){
        // Any exception from the lookups or checks is caught, and the method then answers false.
        try {
            // Logs the three conditions joined by "=", for example "true=true=false", and
            // evaluates each lookup a second time in the test below.
            LogUtils.log((getService("JalnorenPush")==null)+"="+(getService("PayView") != null)+"="+(AdTypeUtils.isShort() || isPaid()));
            if (getService("JalnorenPush")==null && getService("PayView") != null && (AdTypeUtils.isShort() || isPaid())) {
                return true;
            }
        }catch (Exception e){}
        return false;
    }
    public static boolean isPaid() {
        PaymentState state = (PaymentState) getService("Pay");
        if (state != null) {
            return state.isPaid();
        }
        return false;
    }

    public static void showRemoveBanner() {
        PayView payView = (PayView) getService("PayView");
        if (payView != null) {
            payView.showRemoveBanner();
        }
    }

    public static void showPayActivity(String source) {
        PayView payView = (PayView) getService("PayView");
        LogUtils.log("showPayActivity 222");
        if (payView != null) {
            payView.showPayActivity(source);
        }
    }

    public static String getPayTime() {
        PaymentState state = (PaymentState) getService("Pay");
        if (state != null) {
            return state.getPayTime();
        }
        // Returns an empty string, not null, when no payment state object is found.
        return "";
    }

    public static void saveKeys() {
        PaymentState state = (PaymentState) getService("Pay");
        if (state != null) {
            state.saveKeys();
        }
    }

    public static void removeKeys() {
        PaymentState state = (PaymentState) getService("Pay");
        if (state != null) {
            state.removeKeys();
        }
    }
}
