/*
 * Provides thin helpers that turn resource ids into a Drawable, colour or string through
 * ContextCompat and Context. It also converts a Drawable to a Bitmap and a Bitmap to PNG bytes.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayOutputStream;

public class ResourceUtils {
    /**
     * 将Drawable转为Bitmap
     */
    public static Bitmap drawable2Bitmap(@NonNull Drawable drawable){
        // The cast throws ClassCastException for any Drawable that is not a BitmapDrawable, such
        // as a vector or colour drawable.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    /**
     * 将Bitmap转为字节数组
     */
    public static byte[] bitmap2ByteArray(@NonNull Bitmap bitmap){
        //定义字节数组输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩位图并将位图输出到字节数组输出流中
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        //从字节数组输出流中获取字节数据
        return baos.toByteArray();
    }

    /**
     * 获取Drawable资源
     */
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes @NonNull int drawableId){
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * 获取颜色
     */
    public static int getColor(@NonNull Context context, @ColorRes @NonNull int colorId){
        // ContextCompat picks the themed lookup on newer API levels and the plain one on older
        // ones.
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * 获取字符串
     */
    public static String getString(@NonNull Context context, @StringRes @NonNull int stringRes){
        return context.getString(stringRes);
    }

    /**
     * 获取字符串
     */
    public static String getString(@NonNull Context context, @StringRes @NonNull int formatRes, String formatArgs){
        // When exactly one String argument is passed, Java picks this fixed-arity overload before
        // the varargs one.
        return context.getString(formatRes, formatArgs);
    }

    /**
     * 获取字符串
     */
    public static String getString(@NonNull Context context, @StringRes @NonNull int formatRes, Object ...formatArgs){
        // The varargs array is passed through as Context.getString's own varargs.
        return context.getString(formatRes, formatArgs);
    }
}
