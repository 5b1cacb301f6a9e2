package com.jalnoren.plugin.babybusad.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnoren.app.App;

import java.util.HashMap;
import java.util.Map;

/**
 * The promotion records (show counts, blacklists) in a database, when the PROMOTE_DB setting is
 * on. Values recorded before the start are kept in memory and written once it is started.
 */
public class PromoteDataManager {

    private static final PromoteDataManager instance = new PromoteDataManager();

    /**
     * The in-memory copy all reads go to; the database only mirrors it once started.
     */
    private final Map<String, String> values = new HashMap<>();
    private SQLiteDatabase database;
    /**
     * False until start(); until then puts and removes change memory only.
     */
    private boolean started;

    public static PromoteDataManager getInstance() {
        return instance;
    }

    /**
     * Opens the database, creating its table the first time.
     */
    public synchronized void prepare() {
        // Also reopens a database that was closed, so calling prepare again is harmless.
        if (database == null || !database.isOpen()) {
            database = new SQLiteOpenHelper(App.get(), "promote.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // key is the primary key, which lets write() replace a row instead of adding a
                    // second one.
                    db.execSQL("CREATE TABLE promote (key TEXT PRIMARY KEY, value TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
    }

    /**
     * Reads the stored records; ones recorded since the start of the app stay as they are.
     */
    public synchronized void load() {
        // Needs prepare() first, since database is null before it. Order is prepare, load, start.
        try (Cursor cursor = database.query("promote", new String[]{"key", "value"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Keys already in memory were recorded before the load and are newer than the
                // stored ones, so they win.
                if (!values.containsKey(cursor.getString(0))) {
                    values.put(cursor.getString(0), cursor.getString(1));
                }
            }
        }
    }

    /**
     * Writes every record into the database; later ones are written as they come.
     */
    public synchronized void start() {
        // Flushes everything recorded so far, including values just loaded, which rewrites them
        // unchanged.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            write(entry.getKey(), entry.getValue());
        }
        // Set after the flush, so later puts are written one by one.
        started = true;
    }

    public synchronized void putValue(String key, String value) {
        values.put(key, value);
        if (started) {
            write(key, value);
        }
    }

    /**
     * "" when the key is missing.
     */
    public synchronized String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public synchronized void remove(String key) {
        values.remove(key);
        if (started) {
            database.delete("promote", "key = ?", new String[]{key});
        }
    }

    private void write(String key, String value) {
        ContentValues row = new ContentValues();
        row.put("key", key);
        row.put("value", value);
        // CONFLICT_REPLACE turns a repeated key into an update of its row.
        database.insertWithOnConflict("promote", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
