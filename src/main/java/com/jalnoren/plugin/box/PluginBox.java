package com.jalnoren.plugin.box;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.Gson;
import com.jalnoren.R;
import com.jalnoren.app.App;
import com.jalnoren.app.AppConstants;
import com.jalnoren.h.bridge.LocalBoxCallback;
import com.jalnoren.plugin.box.cache.ListCache;
import com.jalnoren.utils.AppInstallHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "Box": the downloaded apps that wait to be installed, with the icons the icon list records, in
 * a list that installs the app picked.
 */
public class PluginBox implements LocalBoxCallback {

    public PluginBox() {
        requestIconLib();
    }

    @Override
    public boolean isOpenLocalBox() {
        // True when at least one apk in the folder belongs to an app that is not installed.
        return !waitingApps().isEmpty();
    }

    @Override
    public void openLocalBox() {
        // The list is kept, so the index "which" picks the same key the dialog showed.
        final List<String> keys = waitingApps();
        final Activity activity = App.get().currentActivity;
        new AlertDialog.Builder(activity).setTitle(R.string.box_title)
                .setItems(keys.toArray(new String[0]), (dialog, which) -> AppInstallHelper.installApk(keys.get(which)))
                .show();
    }

    @Override
    public void requestIconLib() {
        // Called from the constructor too, so the icon list is loaded as soon as the box exists.
        ListCache.getInstance().loadAll();
    }

    @Override
    public String getUninstallApkData() {
        // A JSON array of {"key", "icon"} objects, for example [{"key":"abc","icon":"abc_icon"}].
        List<Map<String, String>> apps = new ArrayList<>();
        for (String key : waitingApps()) {
            Map<String, String> app = new HashMap<>();
            app.put("key", key);
            app.put("icon", ListCache.getInstance().getString(key));
            apps.add(app);
        }
        return new Gson().toJson(apps);
    }

    /**
     * The keys of the apks in the apk folder whose apps are not installed.
     */
    private List<String> waitingApps() {
        List<String> keys = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, which is treated as
        // empty.
        File[] files = new File(AppConstants.Paths.APK_DIR).listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            // Strips ".apk": "abc.apk" gives "abc". Math.max keeps names shorter than four
            // characters from a negative index. The key is used only once the name ends in .apk.
            String key = name.substring(0, Math.max(0, name.length() - 4));
            if (name.endsWith(".apk") && !AppInstallHelper.isInstalled(key)) {
                keys.add(key);
            }
        }
        return keys;
    }

}
