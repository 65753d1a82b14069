package cn.calsaza.function.util;

import java.io.File;

public class FileCheckUtils {
    /** The largest video that may be uploaded: 50 MB. */
    public static final long MAX_VIDEO_SIZE = 50L * 1024 * 1024;

    /**
     * A video may be uploaded when its file exists, is not empty and is no larger than
     * MAX_VIDEO_SIZE.
     */
    public static boolean isNormalVideo(String videoPath) {
        if (videoPath == null || videoPath.isEmpty()) {
            return false;
        }
        File file = new File(videoPath);
        // isFile rules out folders and missing paths. Exactly 52428800 bytes still passes; one
        // byte more does not.
        return file.isFile() && file.length() > 0 && file.length() <= MAX_VIDEO_SIZE;
    }
}
