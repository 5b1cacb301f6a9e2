package com.jalnoren.bean;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.jalnoren.app.App;

/**
 * One of the maker's apps: its package (app_key), name, apk size and apk link.
 */
public class AppInfoBean {
    public String app_key;
    public String app_name;
    public String app_size;
    public String url;

    /**
     * Its icon on this device, null when it is not installed.
     */
    public Drawable getIcon() {
        try {
            // Asked of the package manager on each call, so it follows installs and removals.
            return App.get().getPackageManager().getApplicationIcon(app_key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
