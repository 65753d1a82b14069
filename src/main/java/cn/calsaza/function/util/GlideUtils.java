/*
 * Loads images into an ImageView through Glide, taking a Drawable, URL string, resource id, Bitmap
 * or Uri. The methods come in families: fit-centred loads, rounded-corner loads, fixed-size
 * rounded loads, circle crops and GIF loads. Radii and sizes arrive in dp and pass through
 * DensityUtil.dip2px before reaching Glide. Every chain starts with Glide.with(context), which
 * ties the request to that context's lifecycle. Every chain ends with into(imageView), which
 * replaces any earlier request on that view. getGifDrawable also hands the decoded GifDrawable to
 * a callback.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 使用glide框架加载图片
 * 在Glide的基础上做封装，方便使用
 */
public class GlideUtils {

    /**
     * asDrawable makes the request produce a Drawable. DiskCacheStrategy.RESOURCE keeps the
     * decoded, transformed result on disk rather than the source data.
     */
    public static void load(@NonNull Context context, Drawable drawable, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();
        Glide.with(context)
                .asDrawable()
                .load(drawable)
                .apply(options)
                .into(imageView);
    }

    /**
     * Without an asX call, Glide uses its default Drawable output.
     */
    public static void load(@NonNull Context context, String url, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * The id passed as error goes to placeholder(), so it shows while the request is running.
     */
    public static void load(@NonNull Context context, @DrawableRes int resourceId, @DrawableRes int error, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .placeholder(error);
        Glide.with(context)
                .load(resourceId)
                .apply(options)
                .into(imageView);
    }

    /**
     * As above, the error id is used as the placeholder shown while the URL loads.
     */
    public static void load(@NonNull Context context, String url, @DrawableRes int error, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .placeholder(error);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * asBitmap makes Glide decode to a Bitmap before the fit-centre scaling.
     */
    public static void load(@NonNull Context context, Bitmap bitmap, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();
        Glide.with(context)
                .asBitmap()
                .load(bitmap)
                .apply(options)
                .into(imageView);
    }

    public static void load(@NonNull Context context, Uri uri, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();
        Glide.with(context)
                .asDrawable()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    /**
     * The radius is given in dp. The margin is 0 and CornerType.ALL rounds all four corners.
     * bitmapTransform sets the rounded-corner transformation as the request's transformation, and
     * no fitCenter is added here.
     */
    public static void loadRound(@NonNull Context context, @NonNull int radius, Bitmap bitmap, @NonNull ImageView imageView) {
        RoundedCornersTransformation roundTransform = new RoundedCornersTransformation(DensityUtil.dip2px(context, radius), 0,RoundedCornersTransformation.CornerType.ALL);
        Glide.with(context)
                .asBitmap()
                .load(bitmap)
                .apply(RequestOptions.bitmapTransform(roundTransform))
                .into(imageView);
    }

    /**
     * This is the same rounding as the Bitmap variant, but the URL is fetched and the result is
     * delivered as a Drawable.
     */
    public static void loadRound(@NonNull Context context, @NonNull int radius, String url, @NonNull ImageView imageView) {
        RoundedCornersTransformation roundTransform = new RoundedCornersTransformation(DensityUtil.dip2px(context, radius), 0,RoundedCornersTransformation.CornerType.ALL);
        Glide.with(context)
                .asDrawable()
                .load(url)
                .apply(RequestOptions.bitmapTransform(roundTransform))
                .into(imageView);
    }

    /**
     * This rounds an in-memory Drawable with the same dp radius and corner setup.
     */
    public static void loadRound(@NonNull Context context, @NonNull int radius, Drawable drawable, @NonNull ImageView imageView) {
        RoundedCornersTransformation roundTransform = new RoundedCornersTransformation(DensityUtil.dip2px(context, radius), 0,RoundedCornersTransformation.CornerType.ALL);
        Glide.with(context)
                .asDrawable()
                .load(drawable)
                .apply(RequestOptions.bitmapTransform(roundTransform))
                .into(imageView);
    }

    /**
     * This rounds the image at the Uri with the same corner setup.
     */
    public static void loadRound(@NonNull Context context, @NonNull int radius, Uri uri, @NonNull ImageView imageView) {
        RoundedCornersTransformation roundTransform = new RoundedCornersTransformation(DensityUtil.dip2px(context, radius), 0,RoundedCornersTransformation.CornerType.ALL);
        Glide.with(context)
                .asDrawable()
                .load(uri)
                .apply(RequestOptions.bitmapTransform(roundTransform))
                .into(imageView);
    }

    /**
     * override makes Glide load at width by height dp, converted to pixels, instead of measuring
     * the ImageView. The rounded-corner transform is then applied through transform().
     */
    public static void loadFixRound(@NonNull Context context, @NonNull int radius, int width, int height, String url, @NonNull ImageView imageView) {
        RoundedCornersTransformation roundTransform = new RoundedCornersTransformation(DensityUtil.dip2px(context, radius), 0,RoundedCornersTransformation.CornerType.ALL);
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
                .transform(roundTransform);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }



    /**
     * The target size is fixed with override from dp values, and circleCrop makes the result
     * circular.
     */
    public static void loadCircle(@NonNull Context context, int width, int height, Drawable drawable, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
                .circleCrop();
        Glide.with(context)
                .asDrawable()
                .load(drawable)
                .apply(options)
                .into(imageView);
    }

    /**
     * This is the Bitmap variant of the circle load, and its output is forced to Bitmap.
     */
    public static void loadCircle(@NonNull Context context, int width, int height, Bitmap bitmap, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
                .circleCrop();
        Glide.with(context)
                .asBitmap()
                .load(bitmap)
                .apply(options)
                .into(imageView);
    }

    /**
     * DiskCacheStrategy.DATA caches the downloaded source bytes. Later loads of the same URL at
     * another size can then decode from disk without fetching again.
     */
    public static void loadCircle(@NonNull Context context, int width, int height, String url, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * This is the same circular URL load with a placeholder that shows until the image is ready.
     */
    public static void loadCircle(@NonNull Context context, int width, int height, String url, @DrawableRes int placeholderResId, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context,height))
                .circleCrop()
                .placeholder(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * This is the Uri variant of the circle load, with no disk cache strategy set.
     */
    public static void loadCircle(@NonNull Context context, int width, int height, Uri uri, @NonNull ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
                .circleCrop();
        Glide.with(context)
                .asDrawable()
                .load(uri)
                .apply(options)
                .into(imageView);
    }



    /**
     * asGif decodes into an animated GifDrawable, and a resource that is not a GIF fails to load.
     */
    public static void loadGif(@NonNull Context context, @DrawableRes int resId, @NonNull ImageView imageView){
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(context)
                .asGif()
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     * The callback is called only when the GIF is ready. Both listener methods return false, so
     * Glide still puts the result, or its failure handling, into imageView.
     */
    public static void getGifDrawable(@NonNull Context context, @DrawableRes int resId, @NonNull ImageView imageView, final HNCallback<GifDrawable, HNError> callback){
        Glide.with(context)
                .asGif()
                .load(resId)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // The callback is not told about a failure, so a caller hears nothing when
                        // the load fails.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // callback must be non-null when a resource arrives, because it is called
                        // without a check.
                        if(resource != null){
                            callback.onSuccess(resource);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }
}
