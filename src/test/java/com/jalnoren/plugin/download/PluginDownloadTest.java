/*
 * Covers resource downloads. DownloadBridge.downloadFromServer fetches a url into a folder as
 * resource.zip and writes progress under the SpUtils key progress: 100 when done and -1 on
 * failure. DownloadBridge.unZip unpacks the file into resource/ and writes unzip_Status.
 * CacheManager.createTask reports through its status whether the engine still has the file
 * recorded, and ResourceDownloader.currentTask holds the running task that pause stops. zip()
 * builds each archive in memory with one text entry.
 */
package com.jalnoren.plugin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jalnoren.Await;
import com.jalnoren.app.App;
import com.jalnoren.bridge.DownloadBridge;
import com.jalnoren.plugin.download.manager.ResourceDownloader;
import com.jalnoren.stub.StandInServer;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.utils.download.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloadTest {

    private StandInServer server;
    private String folder;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start(App.get().serverUrl);
        // Each test downloads into level1 under the app's files folder.
        folder = App.get().getFilesDir() + "/level1";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsFromTheServerAndUnzipsIt() throws Exception {
        server.files.put("/res/level1.zip", zip("maps/one.txt", "map one"));

        DownloadBridge.downloadFromServer(App.get().serverUrl + "res/level1.zip", ".zip", folder);
        Await.until(() -> "100".equals(SpUtils.getString("progress", "")));
        assertTrue(new File(folder, "resource.zip").isFile());
        // The engine remembers the finished file by its name in the folder.
        assertEquals(5, CacheManager.getInstance().createTask(null, null, "resource", folder).status);

        DownloadBridge.unZip(folder);
        assertArrayEquals("map one".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(folder, "resource/maps/one.txt").toPath()));
        // A good archive is deleted once unpacked, and unzip_Status is set to 1.
        assertFalse(new File(folder, "resource.zip").exists());
        assertEquals("1", SpUtils.getString("unzip_Status", ""));
        assertEquals(0, CacheManager.getInstance().createTask(null, null, "resource", folder).status);
    }

    @Test
    public void aMissingFileFailsAndABadZipIsKeptForARetry() throws Exception {
        DownloadBridge.downloadFromServer(App.get().serverUrl + "res/none.zip", ".zip", folder);
        // For a path with no file, progress ends at -1 and no resource.zip is left.
        Await.until(() -> "-1".equals(SpUtils.getString("progress", "")));
        assertFalse(new File(folder, "resource.zip").exists());

        server.files.put("/res/bad.zip", "not a zip".getBytes(StandardCharsets.UTF_8));
        DownloadBridge.downloadFromServer(App.get().serverUrl + "res/bad.zip", ".zip", folder);
        Await.until(() -> "100".equals(SpUtils.getString("progress", "")));
        DownloadBridge.unZip(folder);
        // The bad archive downloads fully but fails to unpack: unzip_Status is 0 and the file
        // stays for another try.
        assertEquals("0", SpUtils.getString("unzip_Status", ""));
        assertTrue(new File(folder, "resource.zip").isFile());
    }

    @Test
    public void pauseStopsTheDownload() throws Exception {
        // 32 << 20 is 33,554,432 bytes, 32 MiB of zeros, large enough that pauseDownload can land
        // before the download ends.
        server.files.put("/res/big.zip", new byte[32 << 20]);

        DownloadBridge.downloadFromServer(App.get().serverUrl + "res/big.zip", ".zip", folder);
        DownloadBridge.pauseDownload();
        // The wait needs the current task's status to drop to 0.
        Await.until(() -> ResourceDownloader.currentTask.status == 0);
        assertNotEquals("100", SpUtils.getString("progress", ""));
        assertFalse(new File(folder, "resource.zip").exists());
    }

    private static byte[] zip(String name, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the archive's central directory, so
        // toByteArray afterwards returns a complete zip.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
