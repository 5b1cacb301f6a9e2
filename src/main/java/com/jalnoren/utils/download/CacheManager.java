/*
 * Runs file downloads: createTask resolves a URL, type, name and folder to one shared DownloadTask
 * per folder-plus-name path, download queues it on TaskExecutor, and fetch streams the body into a
 * ".part" file that is then renamed into place. Status moves from 7 when queued to 1 while bytes
 * arrive, then to 5 when saved, 4 on failure or 0 when cancelled. Callbacks gather on the task
 * while it runs, hear copies through report, and are cleared by finish.
 */
package com.jalnoren.utils.download;

import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The download engine: a task saves a URL into a folder, fetched over HTTP on a worker thread.
 * Each status change reaches the task's callbacks on the main thread as a copy of the task at
 * that moment. Tasks are remembered by path, and a saved file counts as done, so callers can ask
 * whether a file is already there.
 */
public class CacheManager {

    public interface DownloadCallback {
        void onUpdate(DownloadTask task);
    }

    private static final CacheManager instance = new CacheManager();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Keyed by folder plus base name without extension, so the same name with another file type
     * shares one task.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * Has its own lock, since fetch fills it on a worker thread while cancel reads it from the
     * caller's thread.
     */
    private final Map<DownloadTask, Call> calls = new HashMap<>();

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * The task saving url into folder as name plus fileType; a null name or type is taken from
     * the URL's file name. With a null url and type, the task is looked up by name alone.
     */
    public synchronized DownloadTask createTask(String url, String fileType, String name, String folder) {
        String dirPath = folder.endsWith("/") ? folder : folder + "/";
        String urlName = url == null ? "" : url.replaceAll("[?#].*", "");
        urlName = urlName.substring(urlName.lastIndexOf('/') + 1);
        int dot = urlName.lastIndexOf('.');
        // A given name wins; a URL name without a dot becomes the whole base and gets no
        // extension.
        String base = name != null ? name : dot < 0 ? urlName : urlName.substring(0, dot);
        DownloadTask task = tasks.get(dirPath + base);
        if (task == null) {
            task = new DownloadTask();
            task.dirPath = dirPath;
            task.path = dirPath + base;
            task.fileName = base + (fileType != null ? fileType : dot < 0 ? "" : urlName.substring(dot));
            File[] saved = new File(dirPath).listFiles((dir, file) -> file.startsWith(base + "."));
            // Only when looking up by name alone does a saved file set the type: name "b" with
            // "b.zip" on disk gives fileName "b.zip".
            if (url == null && fileType == null && saved != null && saved.length > 0) {
                task.fileName = saved[0].getName();
            }
            tasks.put(task.path, task);
        }
        // A later call with a URL retargets the existing task; a null url keeps the old one.
        if (url != null) {
            task.url = url;
        }
        // A queued or running task keeps its status; otherwise it becomes 5 if the file exists,
        // else 0, which also clears an earlier failure.
        if (task.status != 1 && task.status != 7) {
            task.status = new File(dirPath + task.fileName).isFile() ? 5 : 0;
        }
        return task;
    }

    /**
     * Downloads the task anew, or, while it is running, adds the callback to it.
     */
    public void download(DownloadTask task, DownloadCallback callback) {
        // The check and the move to 7 share one lock, so two concurrent calls start only one
        // fetch.
        synchronized (task) {
            if (callback != null) {
                task.callbacks.add(callback);
            }
            if (task.status == 1 || task.status == 7) {
                return;
            }
            // Reset so a retry after failure or cancel counts from zero.
            task.cancelled = false;
            task.errorCode = 0;
            task.currentSize = 0;
            task.status = 7;
        }
        report(task);
        TaskExecutor.getInstance().execute(() -> fetch(task));
    }

    /**
     * Stops the task's download; the callback, when given, hears the stopped task.
     */
    public void cancel(DownloadTask task, DownloadCallback callback) {
        if (task == null) {
            return;
        }
        task.cancelled = true;
        Call call;
        synchronized (calls) {
            call = calls.remove(task);
        }
        if (call != null) {
            // Aborting the call makes the blocked read throw, so fetch ends with the cancelled
            // flag set and status 0.
            call.cancel();
        }
        // This callback gets its copy right away, before fetch has ended; the task's own callbacks
        // hear status 0 later from finish.
        if (callback != null) {
            DownloadTask copy = task.copy();
            DeviceModelUtil.runOnMainThread(() -> callback.onUpdate(copy));
        }
    }

    private void fetch(DownloadTask task) {
        File file = new File(task.dirPath + task.fileName);
        File part = new File(task.dirPath + task.fileName + ".part");
        try {
            Call call = client.newCall(new Request.Builder().url(task.url).build());
            synchronized (calls) {
                calls.put(task, call);
            }
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    // The HTTP code is kept as errorCode; other failures get -1 below.
                    task.errorCode = response.code();
                    throw new IOException("HTTP " + response.code() + " for " + task.url);
                }
                ResponseBody body = response.body();
                // -1 when the server sends no length, and the percent then stays 0.
                task.totalSize = body.contentLength();
                part.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long reported = -1;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (task.cancelled) {
                            throw new IOException("cancelled");
                        }
                        out.write(buffer, 0, n);
                        task.currentSize += n;
                        task.status = 1;
                        // Reports once per whole percent: a 200 000-byte file read in full
                        // 8192-byte chunks reports at 4%, 8% and so on, not on every chunk.
                        long percent = task.totalSize > 0 ? task.currentSize * 100 / task.totalSize : 0;
                        if (percent != reported) {
                            reported = percent;
                            report(task);
                        }
                    }
                }
            }
            // The final name appears only by rename, so a half-written body never sits under it;
            // if the rename fails, an old file there is deleted and the rename retried.
            if (!part.renameTo(file) && !(file.delete() && part.renameTo(file))) {
                throw new IOException("cannot save " + file);
            }
            finish(task, 5);
        } catch (Exception e) {
            LogUtils.e("download failed: " + task.url + " " + e);
            // The partial file is dropped, so a retry starts from scratch.
            part.delete();
            if (task.errorCode == 0) {
                task.errorCode = -1;
            }
            finish(task, task.cancelled ? 0 : 4);
        } finally {
            synchronized (calls) {
                calls.remove(task);
            }
        }
    }

    private void finish(DownloadTask task, int status) {
        synchronized (task) {
            task.status = status;
            report(task);
            // Cleared after the final report, so the next download starts with only its own
            // callbacks.
            task.callbacks.clear();
        }
    }

    private void report(DownloadTask task) {
        // The copy is taken before posting, so callbacks see the task as it is now, not later
        // changes made by the worker.
        DownloadTask copy = task.copy();
        List<DownloadCallback> callbacks;
        synchronized (task) {
            // The list is copied under the task lock because download and finish change it from
            // other threads.
            callbacks = new ArrayList<>(task.callbacks);
        }
        DeviceModelUtil.runOnMainThread(() -> {
            for (DownloadCallback callback : callbacks) {
                callback.onUpdate(copy);
            }
        });
    }
}
