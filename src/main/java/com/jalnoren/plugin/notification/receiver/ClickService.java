package com.jalnoren.plugin.notification.receiver;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.jalnoren.utils.LogUtils;

/**
 * Opens what a clicked notification names: the app of its key when that is installed, else its
 * link.
 */
public class ClickService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String appKey = intent.getStringExtra("appKey");
            // A missing extra and an app that is not installed both give null, so the link is
            // opened instead.
            Intent open = appKey == null ? null : getPackageManager().getLaunchIntentForPackage(appKey);
            if (open == null) {
                open = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url")));
            }
            // A Service has no task of its own, so the activity needs a new one.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(open);
            } catch (ActivityNotFoundException e) {
                LogUtils.e("nothing opens " + open);
            }
        }
        // Stops by start id, so a click already queued keeps the service alive.
        stopSelf(startId);
        // Not restarted once killed, so a lost click is not replayed.
        return START_NOT_STICKY;
    }
}
