/*
 * Builds one date-ordered list of device pictures and videos. requestAlbum runs the work on the
 * shared pool, and read appends one media-store table per call as (date added, item) pairs to a
 * list the caller owns, so both tables merge before a single sort and one post to the main looper.
 */
package cn.calsaza.nativeui.dynamic.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ThreadPoolManager;
import cn.calsaza.nativeui.common.error.BaseError;
import cn.calsaza.nativeui.dynamic.model.Album;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures and videos from the media store off the main thread.
 */
public class AlbumHelper {

    /**
     * Pictures (type 2) and videos (type 1, with their length), newest first; the answer comes on
     * the main thread.
     */
    public static void requestAlbum(Context context, HNCallback<List<Album>, BaseError> callback) {
        // Only this application context is captured by the task, not the context passed in.
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        ThreadPoolManager.getInstance().submit(() -> {
            try {
                List<Map.Entry<Long, Album>> dated = new ArrayList<>();
                read(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2, dated);
                read(app, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, dated);
                // Newest first by date added: keys 200 and 100 put the 200 item first; the sort is
                // stable, so equal dates keep pictures before videos.
                Collections.sort(dated, (a, b) -> Long.compare(b.getKey(), a.getKey()));
                List<Album> albums = new ArrayList<>();
                for (Map.Entry<Long, Album> entry : dated) albums.add(entry.getValue());
                main.post(() -> callback.onSuccess(albums));
            } catch (RuntimeException e) {
                // Only unchecked exceptions are caught; the error carries code -1 and the
                // exception text.
                main.post(() -> callback.onFail(new BaseError(e)));
            }
        });
    }

    private static void read(Context context, Uri uri, int type, List<Map.Entry<Long, Album>> dated) {
        // Column order sets the cursor indexes used below: 0 path, 1 date added, 2 duration for
        // videos only.
        String[] projection = type == 1
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // A null cursor adds nothing instead of failing.
            while (cursor != null && cursor.moveToNext()) {
                Album album = new Album();
                album.setPath(cursor.getString(0));
                album.setType(type);
                // The media path is reused as the thumbnail path.
                album.setVideoThumbnailPath(album.getPath());
                if (type == 1) {
                    album.setVideoDuration(cursor.getLong(2));
                }
                dated.add(new AbstractMap.SimpleEntry<>(cursor.getLong(1), album));
            }
        }
    }
}
