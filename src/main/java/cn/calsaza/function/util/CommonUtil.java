package cn.calsaza.function.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.calsaza.nativeui.common.event.EventOnCapturePhotoSuccess;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: version and first-run checks, the start-up advert rule, the cache, and the
 * system screens a page can open (dialer, messages, album, camera, files).
 */
public class CommonUtil {

    /**
     * The version name of this app, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null in the package info; it then gives "", as a missing package
            // does.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * First run means no version was ever recorded by AppUtils.updateLastVersion.
     */
    public static boolean isFirstRun(Context context) {
        return TextUtils.isEmpty(AppUtils.getLastVersionName(context));
    }

    /**
     * The start-up advert is shown only when its image is a web address (http or https) that
     * can be loaded; an empty or local source shows none.
     */
    public static boolean isShowAdv(Context context, String src) {
        if (context == null || TextUtils.isEmpty(src)) {
            return false;
        }
        // Spaces around the source are trimmed first, so they do not stop a web address from
        // counting.
        Uri uri = Uri.parse(src.trim());
        String scheme = uri.getScheme();
        // The scheme is compared without regard to case, so HTTPS passes. A web scheme with no
        // host does not.
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }

    /**
     * Whether the task's top activity is of the given class.
     */
    public static boolean isActivityTop(Context context, Class<?> activityClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Only the first task is asked for. Its top activity is compared by full class name, so a
        // subclass of activityClass does not match.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && activityClass.getName().equals(top.getClassName());
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callTelPhone(Activity activity, String phone) {
        if (activity == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Opens the messages app with a new message to the number.
     */
    public static void sendMsg(Activity activity, String phone) {
        if (activity == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void openAlbum(Activity activity, int requestCode) {
        // Only images are offered. The pick comes back to onActivityResult under requestCode.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openFile(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A file of any type that can be opened may be picked.
        intent.setType("*/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the camera with a new picture file, and tells the page screen that file's path
     * (EventOnCapturePhotoSuccess) so that it can hand the picture on when the camera returns.
     */
    public static void openPhotoCapture(Activity activity, int requestCode) {
        // The app's external pictures folder is used when there is one, otherwise the internal
        // files folder. If the folder cannot be made, the camera does not open.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The current time in milliseconds names each capture, as IMG_<millis>.jpg.
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        // From Android 7 (N), handing another app a file: Uri throws, so the file goes through the
        // FileProvider. Its authority must be the package name plus ".fileprovider".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        } else {
            uri = Uri.fromFile(photo);
        }
        // The path is posted before the camera starts, so it is known whatever the camera returns.
        // If the user cancels, no file may exist at it.
        EventBus.getDefault().post(new EventOnCapturePhotoSuccess(photo.getPath()));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera write to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The size of the app's caches (internal and external), such as "0.0KB" or "1.25MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        // The external cache counts only while external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * Empties the app's caches; the cache folders themselves stay.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Sizes below 1024 KB show in KB, below 1024 MB in MB, and larger ones in GB, always with a
     * dot as the decimal mark. For example, 0 gives "0.0KB" and 1310720 gives "1.25MB".
     */
    static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }

    private static long folderSize(File file) {
        // A null or missing file counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for a folder that cannot be read, which then counts as 0.
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A folder is emptied before it is deleted, since a folder with contents is not
            // deleted.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
