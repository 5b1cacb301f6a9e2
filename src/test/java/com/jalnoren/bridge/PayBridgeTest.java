package com.jalnoren.bridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.h.bridge.PayView;
import com.jalnoren.h.bridge.PaymentState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest {

    private boolean paid;

    private final PaymentState state = new PaymentState() {
        public boolean isPaid() { return paid; }
        public void saveKeys() { }
        public void removeKeys() { }
        public String getPayTime() { return ""; }
    };

    private final PayView payView = new PayView() {
        public void showRemoveBanner() { }
        public void showPayActivity(String pageName) { }
    };

    @After
    public void unregister() {
        ServiceLocator.register("Pay", null);
        ServiceLocator.register("PayView", null);
        ServiceLocator.register("JalnorenPush", null);
    }

    @Test
    public void payViewIsOfferedOnlyWithItsPluginWithoutPushAndToPaidOrShortAdUsers() {
        ServiceLocator.register("Pay", state);
        paid = true;
        assertFalse(PayBridge.canShowPayView());

        ServiceLocator.register("PayView", payView);
        assertTrue(PayBridge.canShowPayView());

        // The manifest does not set the short ad mode, so an unpaid user is not offered it.
        paid = false;
        assertFalse(PayBridge.canShowPayView());

        paid = true;
        ServiceLocator.register("JalnorenPush", new Object());
        assertFalse(PayBridge.canShowPayView());
    }
}
