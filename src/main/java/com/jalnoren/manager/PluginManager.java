package com.jalnoren.manager;

import android.app.Application;

import com.jalnoren.bridge.ServiceLocator;

/**
 * Creates each plugin at the start and registers its service under the key the bridges look up.
 */
public class PluginManager {

    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    public void loadPlugins(Application app) {
    }

    public boolean hasPlugin(String name) {
        return ServiceLocator.getService(name) != null;
    }
}
