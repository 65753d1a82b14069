/*
 * Stands in for the device media store. install registers this provider under the MediaStore
 * authority, the static add methods write files into the app cache and append rows, and query
 * serves those rows to media-store cursors. The rows live in static lists shared by the static
 * adders and the provider instance.
 */
package com.dornetro.portal;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for a test: pictures and videos it adds, as files in the app's cache,
 * answered to media-store queries (a whole table, or one item by id).
 */
public class DeviceMedia extends ContentProvider {
    /**
     * Each row holds the file path, a number used as DATE_ADDED, and a third value returned for
     * any other column: 0 for pictures, the duration for videos.
     */
    private static final List<Object[]> pictures = new ArrayList<>();
    private static final List<Object[]> videos = new ArrayList<>();

    /** Registers the media store, empty. */
    public static void install() {
        // The lists are static and outlive a test, so install empties them before registering.
        pictures.clear();
        videos.clear();
        Robolectric.buildContentProvider(DeviceMedia.class).create(MediaStore.AUTHORITY);
    }

    /** A picture file of the given bytes (none: a real PNG), and its media-store id. */
    public static String addPicture(String name, byte[] bytes) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            if (bytes == null) {
                // With no bytes given, a 40 by 30 PNG is written so decoders get a real image.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(bytes);
            }
        }
        // The number is the count of all media added before, so pictures and videos share one
        // sequence: the first item gets 0, the second 1.
        pictures.add(new Object[]{file.getPath(), (long) pictures.size() + videos.size(), 0L});
        return file.getPath();
    }

    public static String addVideo(String name, long durationMs) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        videos.add(new Object[]{file.getPath(), (long) pictures.size() + videos.size(), durationMs});
        return file.getPath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A path containing /video/ selects the videos; any other URI reads the pictures.
        List<Object[]> rows = uri.getPath().contains("/video/") ? videos : pictures;
        MatrixCursor cursor = new MatrixCursor(projection);
        boolean one = uri.getLastPathSegment().matches("\\d+");
        for (int i = 0; i < rows.size(); i++) {
            // A numeric last segment selects one row by position: id 2 returns the row at index 1.
            if (one && i != ContentUris.parseId(uri) - 1) continue;
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                String column = projection[c];
                // DATA maps to the path, DATE_ADDED to the number, and every other requested
                // column to the third value.
                row[c] = MediaStore.MediaColumns.DATA.equals(column) ? rows.get(i)[0]
                        : MediaStore.MediaColumns.DATE_ADDED.equals(column) ? rows.get(i)[1] : rows.get(i)[2];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
