/*
 * Checks PayBridge's rules. The user is unpaid by default. The pay view becomes offerable once
 * PayStandIn is set paid, and it is refused again while any service is registered under
 * JalnorenPush.
 */
package com.jalnoren.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalnoren.app.MainActivity;
import com.jalnoren.stub.PayStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest {

    /**
     * Clears the JalnorenPush registration after each test, so a registration made in one test
     * does not affect checks in another.
     */
    @After
    public void unregister() {
        ServiceLocator.register("JalnorenPush", null);
    }

    @Test
    public void unpaidByDefaultAndThePayViewIsOfferedOnlyToPaidOrShortAdUsersWithoutPush() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(PayBridge.isPaid());
        // The manifest does not set the short ad mode, so an unpaid user is not offered it.
        assertFalse(PayBridge.canShowPayView());

        // showPayActivity passes its argument on into the billing dialog's message.
        PayBridge.showPayActivity("x");
        assertEquals("Billing stand-in, asked by: x", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ((PayStandIn) ServiceLocator.getService("Pay")).setPaid(true);
        assertTrue(PayBridge.canShowPayView());

        // Any object registered under JalnorenPush turns the offer off, even for a paid user.
        ServiceLocator.register("JalnorenPush", new Object());
        assertFalse(PayBridge.canShowPayView());
    }
}
