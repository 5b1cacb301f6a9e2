package com.jalnoren.plugin.babybusad.cache;

import com.jalnoren.app.App;
import com.jalnoren.plugin.babybusad.db.PromoteDataManager;
import com.jalnoren.utils.SdStorage;
import com.jalnoren.utils.SpUtils;

/**
 * The slots' caches when the ad files are on the external storage: kept beside them, in
 * SdStorage. Records (blacklists and their creation time) are read and removed where
 * PromoteManager.storeValue writes them.
 */
public class AdCache {

    private static final AdCache instance = new AdCache();

    public static AdCache getInstance() {
        return instance;
    }

    /**
     * "" when the key is missing.
     */
    public String getValue(String key) {
        // Read from SdStorage whatever App.promoteDbEnabled says; only records switch store.
        return SdStorage.getInstance().readString(key);
    }

    public void putValue(String key, String value) {
        SdStorage.getInstance().writeString(key, value);
    }

    public void remove(String key) {
        SdStorage.getInstance().remove(key);
    }

    /**
     * "" when the key is missing.
     */
    public String getRecord(String key) {
        // Records are read from the store the flag picks now, so records written while the flag
        // had the other value are not seen.
        return App.promoteDbEnabled ? PromoteDataManager.getInstance().getValue(key) : SpUtils.getString(key, "");
    }

    /**
     * Mirrors getRecord: removes only from the store the flag currently picks.
     */
    public void removeKey(String key) {
        if (App.promoteDbEnabled) {
            PromoteDataManager.getInstance().remove(key);
        } else {
            SpUtils.remove(key);
        }
    }
}
