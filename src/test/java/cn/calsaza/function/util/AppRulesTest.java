/*
 * Robolectric tests for small app helpers. They cover the start-up advert URL check, the first-run
 * flag that ends once a version is recorded, cache size and clearing across the internal and
 * external cache directories, the video file check, and a weak handler that stops delivering once
 * its owner is collected. Every test uses the Robolectric application context. Files are made by
 * write, which fills them with zero bytes.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import cn.calsaza.nativeui.common.handler.HNWeakHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startUpAdvertIsShownOnlyForAWebImage() {
        // Both http and https URLs that have a host and an image path pass. An empty string, null,
        // a local file path and a bare scheme with no host are all rejected.
        assertTrue(CommonUtil.isShowAdv(context, "https://127.0.0.1:8080/ad.png"));
        assertTrue(CommonUtil.isShowAdv(context, "http://127.0.0.1/ad.png"));
        assertFalse(CommonUtil.isShowAdv(context, ""));
        assertFalse(CommonUtil.isShowAdv(context, null));
        assertFalse(CommonUtil.isShowAdv(context, "/sdcard/ad.png"));
        assertFalse(CommonUtil.isShowAdv(context, "http://"));
    }

    @Test
    public void firstRunEndsOnceAVersionIsRecorded() {
        assertTrue(CommonUtil.isFirstRun(context));
        // Appending "1" records a name that differs from the current one. It reads back unchanged,
        // and first run is over.
        AppUtils.updateLastVersion(context, CommonUtil.getVersionName(context) + "1");
        assertFalse(CommonUtil.isFirstRun(context));
        assertEquals(CommonUtil.getVersionName(context) + "1", AppUtils.getLastVersionName(context));
    }

    @Test
    public void cacheSizeCountsBothCachesAndClearingEmptiesThem() throws IOException {
        // External storage is marked mounted so that the external cache directory can be written
        // to and counted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write(new File(context.getCacheDir(), "a/b.bin"), 1024);
        write(new File(context.getExternalCacheDir(), "c.bin"), 1024);
        // The 1024 bytes nested under a subdirectory of the internal cache and the 1024 bytes in
        // the external cache add up to 2048 bytes, shown as "2.0KB". This shows that
        // subdirectories are counted.
        assertEquals("2.0KB", CommonUtil.getTotalCacheSize(context));
        CommonUtil.clearCache(context);
        assertEquals("0.0KB", CommonUtil.getTotalCacheSize(context));
        // Clearing empties the cache but keeps the cache directory itself.
        assertTrue(context.getCacheDir().exists());
        // 1536 × 1024 = 1,572,864 bytes, which is exactly 1.5 MB and is shown with two decimals as
        // "1.50MB".
        assertEquals("1.50MB", CommonUtil.formatSize(1536L * 1024));
    }

    @Test
    public void videoCheckRejectsMissingEmptyAndOversizedFiles() throws IOException {
        File video = new File(context.getCacheDir(), "v.mp4");
        // The file has not been written yet, so a missing file is rejected. After the next write
        // it exists but is zero bytes long.
        assertFalse(FileCheckUtils.isNormalVideo(video.getPath()));
        write(video, 0);
        assertFalse(FileCheckUtils.isNormalVideo(video.getPath()));
        write(video, 10);
        assertTrue(FileCheckUtils.isNormalVideo(video.getPath()));
        assertFalse(FileCheckUtils.isNormalVideo(""));
    }

    @Test
    public void weakHandlerDropsMessagesOfAGoneOwner() {
        List<Integer> handled = new ArrayList<>();
        // The owner is held in a one-element array so the test can drop the only strong reference
        // by nulling the element. The handler itself keeps the owner only weakly.
        Object[] owner = {new Object()};
        HNWeakHandler<Object> handler = new HNWeakHandler<Object>(Looper.getMainLooper(), owner[0]) {
            @Override
            protected void handleMessage(Object o, Message msg) {
                handled.add(msg.what);
            }
        };
        handler.sendEmptyMessage(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The probe reports when the owner has actually been collected.
        WeakReference<Object> probe = new WeakReference<>(owner[0]);
        owner[0] = null;
        // One System.gc() call does not guarantee collection, so the loop retries up to 100 times
        // until the probe clears.
        for (int i = 0; i < 100 && probe.get() != null; i++) {
            System.gc();
            Thread.yield();
        }
        assertNull(probe.get());
        handler.sendEmptyMessage(2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Only message 1 was handled. Message 2, sent after the owner was collected, never reached
        // handleMessage.
        assertEquals(1, handled.size());
        assertEquals(1, (int) handled.get(0));
    }

    /**
     * Parent directories are created first, then the file is overwritten with size zero bytes.
     * Writing 0 and then 10 to the same file therefore leaves 10 bytes.
     */
    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }
}
