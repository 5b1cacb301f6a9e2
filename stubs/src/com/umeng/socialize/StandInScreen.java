package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The share SDK stand-in's plain screen: it names what is asked and lets the user answer with
 * success, failure or cancel.
 */
class StandInScreen {

    static void show(Activity activity, String title, String message, Runnable success, Runnable failure,
                     Runnable cancel) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> success.run())
                .setNeutralButton("Fail", (dialog, which) -> failure.run())
                .setNegativeButton("Cancel", (dialog, which) -> cancel.run())
                .show();
    }
}
