/*
 * Builds one guide page. It inflates the guide layout, shows the launch drawable behind the image,
 * and loads the image from mGuideUrl with Glide, calling OnImgLoadListener once the image is
 * ready. A touch listener on the image compares each move with the x of the last press and calls
 * OnSlideListener with this page's position whenever the finger has moved left. Both listeners are
 * read when events happen, so they can be set before or after getView.
 */
package com.dornetro.portal.ui.splash;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsaza.HNInitial;
import cn.calsaza.function.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dornetro.portal.R;

class GuidePresenter {

    private Context mContext;
    /**
     * X coordinate of the last ACTION_DOWN, the point each ACTION_MOVE is measured from.
     */
    private float slideX = 0;
    private String mGuideUrl;
    private int mPosition;

    GuidePresenter(@NonNull Context context, String guideUrl, int position) {
        mContext = context.getApplicationContext();
        mGuideUrl = guideUrl;
        mPosition = position;
    }

    public View getView(ViewGroup container) {
        // With a non-null root and no attach flag, inflate attaches the layout to container and
        // returns container itself, so view and the lookup below refer to the container.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.view_guide, container);
        final ImageView guideView = view.findViewById(R.id.iv_guide);
        // The launch drawable stays visible behind the image until the load finishes, and stays on
        // if the load fails.
        Drawable drawable = HNInitial.getSingleton().getLaunchDrawable();
        if (drawable != null) {
            guideView.setBackground(drawable);
        }
        // RESOURCE caches the decoded image on disk; fitCenter scales it to fit the view without
        // cropping.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();
        Glide.with(mContext)
                .load(mGuideUrl)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling;
                        // OnImgLoadListener is not called on failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (mOnImgLoadListener != null) {
                            mOnImgLoadListener.onLoadFinished();
                        }
                        // Returning false lets Glide still put the drawable into guideView after
                        // the listener has been told.
                        return false;
                    }
                })
                .into(guideView);

        guideView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    slideX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: pressing at x=300 and moving to x=250 gives deltaX=-50, which
                    // counts as a left slide. onSlide fires on every such move event, so one swipe
                    // can call it many times.
                    float deltaX = event.getX() - slideX;
                    Logger.i(GuidePresenter.class.getSimpleName() + ", deltaX=" + deltaX);
                    if (deltaX < 0) {
                        if (mOnSlideListener != null) {
                            mOnSlideListener.onSlide(mPosition);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // ACTION_UP falls through to the break of ACTION_CANCEL; a cancel leaves
                    // slideX as it is, and the next ACTION_DOWN overwrites it in both cases.
                    slideX = 0;
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }
            // Every event is consumed; taking ACTION_DOWN is what makes the following MOVE and UP
            // events of the gesture reach this listener.
            return true;
        });
        return view;
    }

    private OnSlideListener mOnSlideListener;

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    interface OnSlideListener {

        void onSlide(int position);
    }

    private OnImgLoadListener mOnImgLoadListener;

    public void setOnImgLoadListener(OnImgLoadListener onImgLoadListener) {
        mOnImgLoadListener = onImgLoadListener;
    }

    interface OnImgLoadListener {

        void onLoadFinished();
    }
}
