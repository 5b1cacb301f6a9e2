/*
 * Holds app-wide settings and device facts in public fields, filled once in onCreate from the
 * package info, the manifest meta-data and the display, and reached through the static get(),
 * which returns null until onCreate runs. Once the fields are filled it registers itself for
 * activity callbacks and then loads the plugins, so plugin code can already read every field. The
 * callbacks keep currentActivity on the activity most recently created or resumed and clear it
 * when that one is destroyed, so readers must allow for null.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.File;

import com.jalnoren.manager.PluginManager;

/**
 * The application: holds the settings and device facts the code reads, keeps the activity in
 * front, and has the plugin manager register every plugin.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    /** Design size of the screens, in pixels of the long and the short side. */
    private static final float DESIGN_LONG = 1280f, DESIGN_SHORT = 720f;

    private static App instance;

    public static boolean writeSDCard;
    public static boolean promoteDbEnabled;

    public Context context;
    public String packageName;
    public String versionName;
    public String channel;
    public String serverUrl;
    public boolean debug;
    public Bundle metaData;
    public SharedPreferences preferences;
    public Activity currentActivity;
    public boolean isScreenVertical;
    public boolean isFullScreen;
    public boolean is3D;
    public boolean normalTimeScale;
    public boolean useAppIcon;
    public float screenScale;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code run later in onCreate, including the loaded plugins, gets this
        // instance from get().
        instance = this;
        context = this;
        packageName = getPackageName();
        try {
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
            // If the lookup throws, metaData stays null; with no meta-data tags it is null as
            // well, and both cases get the empty Bundle below, so each read takes its default.
            metaData = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        if (metaData == null) {
            metaData = new Bundle();
        }
        channel = metaData.getString("CHANNEL", "");
        serverUrl = metaData.getString("SERVER_URL", "");
        is3D = metaData.getBoolean("IS_3D", false);
        normalTimeScale = metaData.getBoolean("NORMAL_TIME_SCALE", true);
        promoteDbEnabled = metaData.getBoolean("PROMOTE_DB", false);
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        preferences = getSharedPreferences(packageName, Context.MODE_PRIVATE);
        File externalFiles = getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and the ad-file
        // root below then falls back to the app's files folder.
        writeSDCard = externalFiles != null;
        AppConstants.Paths.DATA_DIR = getFilesDir() + "/data/";
        AppConstants.Paths.APK_DIR = getFilesDir() + "/apk";
        AppConstants.Paths.VIDEO_DIR = getFilesDir() + "/video";
        PathConfig.Dirs.sdDir = PathConfig.Dirs.assetDir = (writeSDCard ? externalFiles : getFilesDir()).getPath();
        // getIdentifier returns 0 when this package has no drawable named app_icon.
        useAppIcon = getResources().getIdentifier("app_icon", "drawable", packageName) != 0;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        isScreenVertical = dm.heightPixels > dm.widthPixels;
        // Phones taller than 16:9 (18:9 and up) count as full-screen.
        isFullScreen = shortSide > 0 && longSide * 9 > shortSide * 16;
        // Taking the smaller ratio makes the whole design fit: 2160x1080 gives 1.6875 and 1.5, so
        // the scale is 1.5 and the long side keeps 240 px spare.
        screenScale = Math.min(longSide / DESIGN_LONG, shortSide / DESIGN_SHORT);

        registerActivityLifecycleCallbacks(this);
        PluginManager.getInstance().loadPlugins(this);
    }

    /**
     * Starts the activity from the one in front, or as a new task when none is.
     */
    public void startFromFront(Intent intent) {
        // With no activity there is no task to join, so a start from the application context needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (currentActivity != null) {
            currentActivity.startActivity(intent);
        } else {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The margin left on each side of the long edge once the design size is scaled to fit, which
     * full-screen phones have and 16:9 screens do not.
     */
    public int getSidePadding() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        // On 2160x1080 at scale 1.5 the design spans 1920 px, leaving (2160 - 1920) / 2 = 120 px
        // on each side; on 1920x1080 the result is 0.
        return Math.max(0, (int) ((longSide - DESIGN_LONG * screenScale) / 2));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on creation as well, so a new activity counts as in front even before its onResume.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the recorded activity clears the field; destroying one behind it leaves the front
        // one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
