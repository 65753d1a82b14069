package cn.calsaza.nativeui.dynamic.helper;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Video helpers for the album screens.
 */
public class VideoUtils {

    /**
     * Shows the video's first frame in the view.
     */
    public static void setVideoFirstFrame(Context context, ImageView imageView, String videoPath) {
        // Glide loads a frame of the local video into the view; a null path throws in new File.
        Glide.with(context).load(Uri.fromFile(new File(videoPath))).into(imageView);
    }
}
