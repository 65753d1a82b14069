package cn.calsaza.nativeui.dynamic.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import cn.calsaza.function.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Photos taken by the short-video screen: saved into the pictures folder as JPEG, and deleted when
 * the user takes another one.
 */
public class AlbumUtils {

    /**
     * Saves the photo and gives its path, or null when it cannot be written.
     */
    public static String getSavedPhotoPath(Context context, Bitmap bitmap) {
        // App-specific external storage, with internal files as the fallback when it is not
        // available.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // Named by the current milliseconds, as in HN_1234.jpg.
        File photo = new File(dir, "HN_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // JPEG at quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return photo.getPath();
        } catch (IOException e) {
            Logger.e("AlbumUtils, save photo failed: " + e);
            return null;
        }
    }

    public static void deleteAlbum(Context context, String path) {
        // Null or empty paths are ignored; a failed delete is not reported.
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }
}
