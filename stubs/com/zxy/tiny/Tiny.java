/*
 * Stand-in for the Tiny picture compressor (com.zxy.tiny is not served). It compresses a picture
 * file with Bitmap: scaled down so that its longer side is at most FileCompressOptions.size
 * pixels, written as JPEG at the options' quality into the temp folder (the app's cache), off the main thread; the
 * callback comes on the main looper.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class Tiny {

    private static final Tiny INSTANCE = new Tiny();
    public static Tiny getInstance() {
        return INSTANCE;
    }

    public FileSource source(String path) {
        return new FileSource(path);
    }

    public static class FileCompressOptions {
        public int quality = 76;
        public int size = 1280;
    }

    public static final class FileSource {
        private final String path;

        FileSource(String path) {
            this.path = path;
        }

        public FileRequest asFile() {
            return new FileRequest(path);
        }
    }

    public static final class FileRequest {
        private final String path;
        private FileCompressOptions options = new FileCompressOptions();

        FileRequest(String path) {
            this.path = path;
        }

        public FileRequest withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(FileCallback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    String out = compressFile();
                    main.post(() -> callback.callback(true, out, null));
                } catch (Exception e) {
                    main.post(() -> callback.callback(false, null, e));
                }
            }, "tiny").start();
        }

        private String compressFile() throws Exception {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                throw new IllegalArgumentException("not a picture: " + path);
            }
            // Here size caps the longer side in pixels: with size 1280, a 2560 by 1440 picture
            // gets scale 0.5 and becomes 1280 by 720, while a smaller picture stays as it is. In
            // Tiny, size is the target file size in kilobytes.
            float scale = Math.min(1f, options.size / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            File out = File.createTempFile("tiny_", ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, stream)) {
                    throw new IllegalStateException("compress failed");
                }
            }
            return out.getPath();
        }
    }
}
