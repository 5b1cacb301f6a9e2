package com.jalnoren.manager;

import android.app.Application;

import com.jalnoren.bridge.ServiceLocator;
import com.jalnoren.plugin.box.PluginBox;
import com.jalnoren.plugin.download.PluginDownload;
import com.jalnoren.plugin.notification.PluginNotification;

/**
 * Creates each plugin at the start and registers its service under the key the bridges look up.
 */
public class PluginManager {

    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    public void loadPlugins(Application app) {
        ServiceLocator.register("Download", new PluginDownload());
        ServiceLocator.register("Notification", new PluginNotification());
        ServiceLocator.register("Box", new PluginBox());
    }

    public boolean hasPlugin(String name) {
        return ServiceLocator.getService(name) != null;
    }
}
