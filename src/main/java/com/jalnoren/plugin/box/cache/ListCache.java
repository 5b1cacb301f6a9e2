/*
 * Keeps two string maps saved by DataStore in the data directory. The elist map is never held in
 * memory: put and get read the elist file on every call, and put writes it back. The ilist map is
 * read once by loadIList into the shared indexMap, which getString and setString then use, so
 * loadIList (or loadAll) must run before them. A missing file is created as an empty map, and a
 * failed load is logged and its path reported through FileErrorReporter.
 */
package com.jalnoren.plugin.box.cache;

import android.text.TextUtils;

import com.jalnoren.app.AppConstants;
import com.jalnoren.utils.DataStore;
import com.jalnoren.utils.FileErrorReporter;
import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.LogUtils;

import java.util.HashMap;

/**
 * Describe:elist & ilist 读取封装
 */
public class ListCache {

    /**
     * Created lazily by getInstance and shared from then on.
     */
    private static ListCache instance = null;
    private String elistPath = AppConstants.Paths.DATA_DIR + "elist";
    private String ilistPath = AppConstants.Paths.DATA_DIR + "ilist";
    /**
     * Set only by loadIList, so it stays null until a load succeeds; a failed reload keeps the
     * earlier map.
     */
    private static HashMap<String, String> indexMap;

    private ListCache() {
    }

    public static ListCache getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ListCache.class) {
                if (instance == null) {
                    instance = new ListCache();
                }
            }
        }
        return instance;
    }

    /**
     * 加载elist & ilist
     */
    public void loadAll() {
        // Each loader catches its own errors, so an elist failure does not stop the ilist load.
        loadEList();
        loadIList();
    }

    /**
     * 加载elist
     */
    public void loadEList() {
        try {
            // Only makes sure the file exists, since put and get read elist from disk each time.
            ensureFile("elist", elistPath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("elist文件异常");
            logError(elistPath);
        }
    }

    /**
     * 加载ilist
     */
    public void loadIList() {
        try {
            indexMap = readMap("ilist", ilistPath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("ilist文件异常");
            logError(ilistPath);
        }
    }

    /**
     * 读取文件
     */
    private HashMap<String, String> readMap(String jsonName, String path) throws Exception {
        HashMap<String, String> indexMap;
        // Existence is tested at DATA_DIR plus jsonName while reading and writing use path;
        // callers pass a path equal to that same location.
        if (!FileUtils.exists(AppConstants.Paths.DATA_DIR + jsonName)) {
            //如果文件不存在,构造一个新的mapData并写入到文件中
            indexMap = new HashMap<>();
            // Writing the empty map creates the file, so later reads find it; the caller gets back
            // that empty map.
            DataStore.getInstance().writeMap(path, indexMap);
        } else {
            //如果文件存在,读取文件构造map
            indexMap = DataStore.getInstance().readMap(path);
        }
        return indexMap;
    }

    /**
     * 保证文件一定可用
     */
    private void ensureFile(String jsonName, String path) throws Exception {
        if (!FileUtils.exists(AppConstants.Paths.DATA_DIR + jsonName)) {
            HashMap<String, String> indexMap = new HashMap<>();
            DataStore.getInstance().writeMap(path, indexMap);
        }
    }

    /**
     * 更新数据
     */
    public void put(String key, String value) {
        try {
            // The stored entries are read first, so the key is merged into the elist file.
            HashMap<String, String> indexMap = readMap("elist", elistPath);
            // A key that is already present is overwritten, and the whole map is written back.
            indexMap.put(key, value);
            DataStore.getInstance().writeMap(elistPath, indexMap);
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    /**
     * 获取数据，不存在时返回空字符串
     */
    public String get(String key) {
        try {
            HashMap<String, String> indexMap = DataStore.getInstance().readMap(elistPath);
            // An empty or null key, a missing key or a failed read all fall through to "", e.g.
            // with {"a":"1"} stored, get("a") gives "1" and get("b") gives "".
            if (!TextUtils.isEmpty(key) && indexMap != null) {
                String value = indexMap.get(key);
                if (value != null) {
                    return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 处理异常文件
     */
    private void logError(String path) {
        FileErrorReporter.report(path);
    }

    /**
     * 获取数据
     *
     * @param key 数据的key
     * @return 数据结果
     */
    public String getString(String key) {
        // Looks the key up in the in-memory ilist map, not the file.
        return DataStore.getInstance().getValue(key, indexMap);
    }

    /**
     * 更新数据
     *
     * @param key   更新数据的key
     * @param value 指定数据的value
     */
    public void setString(String key, String value) {
        // Passes the ilist path along with the shared map, so the update goes to ilist, not elist.
        DataStore.getInstance().putValue(key, value, ilistPath, indexMap);
    }

}
