/*
 * Starts resource or apk downloads through CacheManager and writes their progress as a string
 * under "progress" with SpUtils, for other code to read. The static currentTask links download and
 * cancel, so cancel only ever stops the last task started. unzip expects the download to have
 * saved resource.zip under the given path, and marks the extraction state under "unzip_Status".
 */
package com.jalnoren.plugin.download.manager;

import com.jalnoren.app.AppConstants;
import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.utils.ZipUtils;
import com.jalnoren.utils.download.CacheManager;
import com.jalnoren.utils.download.DownloadTask;

import java.io.File;

/**
 * 资源下载类
 */
public class ResourceDownloader {

    /**
     * Replaced on every download call; cancel uses only this task.
     */
    public static DownloadTask currentTask;

    /**
     * 下载
     *
     * @param path     下载地址
     * @param fileName 保存路径,apk时取其文件名并改存到apk目录
     * @param fileType 下载的文件类型,.apk / .zip
     */
    public static void download(String path, String fileName, String fileType) {
        // Files that are not apk are saved under the name "resource" at fileName.
        String aim = "resource";//保存的文件名
        if (".apk".equals(fileType)) {
            // fileName must have a '.' after its last '/', else substring throws; e.g.
            // "a/b/game.apk" saves as "game" in APK_DIR.
            String apkName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
            fileName = AppConstants.Paths.APK_DIR + "/";
            aim = apkName;
        }
        currentTask = CacheManager.getInstance().createTask(path, fileType, aim, fileName);

        CacheManager.getInstance().download(currentTask, new CacheManager.DownloadCallback() {
            @Override
            public void onUpdate(DownloadTask task) {
                // Any other status leaves "progress" unchanged. A failed download stores "-1" and
                // a finished one stores "100".
                if (task.status == 1) {
                    //正在下载,存储下载进度
                    SpUtils.putString("progress", String.valueOf(task.currentSize * 100L / task.totalSize));

                } else if (task.status == 4) {
                    //下载失败
                    SpUtils.putString("progress", "-1");
                } else if (task.status == 5) {
                    //已下载
                    SpUtils.putString("progress", "100");
                }
            }
        });
    }

    /**
     * 解压
     */
    public static void unzip(String path) {
        // With path "/d", the archive is "/d/resource.zip" and extracts into "/d/resource".
        String targetPath = path + "/resource";//解压目标路径
        File zipFile = new File(targetPath + ".zip");//解压所需要的压缩zip文件

        try {
            // Errors are swallowed; if extraction throws, "unzip_Status" stays "0" and the zip is
            // kept.
            unzipFile(zipFile, targetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压文件
     *
     * @param zipFile    解压所需要的压缩zip文件
     * @param targetPath 解压目标路径
     */
    private static void unzipFile(File zipFile, String targetPath) throws Exception {
        // "1" is written only after extraction and deletion both succeed, so "0" marks an
        // unfinished unzip.
        SpUtils.putString("unzip_Status", "0");//解压开始
        ZipUtils.unzip(zipFile.getAbsolutePath(), targetPath);
        FileUtils.delete(zipFile.getAbsolutePath());//删除zip文件
        SpUtils.putString("unzip_Status", "1");//解压结束
    }

    /**
     * 取消下载任务
     */
    public static void cancel() {
        if (null != currentTask) {
            // Does nothing if no download has started; no callback is passed.
            CacheManager.getInstance().cancel(currentTask,null);
        }
    }

}
