package com.jalnoren.stub;

import android.app.Activity;
import android.app.AlertDialog;

import com.jalnoren.app.App;
import com.jalnoren.h.bridge.PayView;
import com.jalnoren.h.bridge.PaymentState;
import com.jalnoren.utils.DeviceModelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the billing service ("Pay", "PayView"), which is not rebuilt here. It answers
 * unpaid; only a test's own call to setPaid changes that. The pay screens are a plain dialog
 * saying which page asked.
 */
public class PayStandIn implements PaymentState, PayView {

    private boolean paid;
    /** What it was asked, in order. */
    public final List<String> calls = new ArrayList<>();

    /** For tests only. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public boolean isPaid() {
        return paid;
    }

    @Override
    public void saveKeys() {
        calls.add("saveKeys");
    }

    @Override
    public void removeKeys() {
        calls.add("removeKeys");
    }

    @Override
    public String getPayTime() {
        return "";
    }

    @Override
    public void showRemoveBanner() {
        showScreen("Remove banner", "banner");
    }

    @Override
    public void showPayActivity(String pageName) {
        showScreen("Pay", pageName);
    }

    private void showScreen(String title, String pageName) {
        calls.add(title + " " + pageName);
        DeviceModelUtil.runOnMainThread(() -> {
            Activity activity = App.get().currentActivity;
            if (activity != null) {
                new AlertDialog.Builder(activity).setTitle(title)
                        .setMessage("Billing stand-in, asked by: " + pageName)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
