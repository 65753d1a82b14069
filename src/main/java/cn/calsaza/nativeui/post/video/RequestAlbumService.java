/*
 * Runs a media store query for videos on the IntentService worker thread and posts the result as
 * one event. startRequestVideo is the entry point. onHandleIntent ignores intents without its
 * action, reads the path and duration of each video sorted by date added, newest first, and posts
 * the list even when it is empty.
 */
package cn.calsaza.nativeui.post.video;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.calsaza.nativeui.common.event.EventOnRequestVideoSuccess;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's videos from the media store off the main thread and posts them, newest
 * first, as EventOnRequestVideoSuccess.
 */
public class RequestAlbumService extends IntentService {

    private static final String ACTION_REQUEST_VIDEO = "cn.calsaza.nativeui.post.video.action.REQUEST_VIDEO";

    public RequestAlbumService() {
        super("RequestAlbumService");
    }

    public static void startRequestVideo(Context context) {
        Intent intent = new Intent(context, RequestAlbumService.class);
        intent.setAction(ACTION_REQUEST_VIDEO);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_REQUEST_VIDEO.equals(intent.getAction())) return;

        List<Album> videoList = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            // query may return null; the loop condition then ends at once and an empty list is
            // posted.
            while (cursor != null && cursor.moveToNext()) {
                Album album = new Album();
                album.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                // The video's own path doubles as its thumbnail path.
                album.setVideoThumbnailPath(album.getPath());
                album.setVideoDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                // Type 1 marks the entry as a video.
                album.setType(1);
                videoList.add(album);
            }
        }
        // The event is posted from the worker thread; each subscriber's registration decides which
        // thread it is delivered on.
        EventBus.getDefault().post(new EventOnRequestVideoSuccess(videoList));
    }
}
