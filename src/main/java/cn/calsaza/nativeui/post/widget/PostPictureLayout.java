/*
 * Shows one picture with a delete icon, scaling pictures that are wider than the screen down to
 * the screen width. A tap on the delete icon goes to the listener set by
 * setDeletePictureClickListener. The post URL is only stored for callers to read back.
 */
package cn.calsaza.nativeui.post.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calsaza.R;

/**
 * 图片展示页面
 */

public class PostPictureLayout extends RelativeLayout {

    interface DeletePictureClickListener {
        void onClick(View view);
    }
    private DeletePictureClickListener deletePictureClickListener;
    private ImageView mPictureIV;
    private String mPostUrl;

    public void setPostUrl(String postUrl) {
        mPostUrl = postUrl;
    }

    public String getPostUrl() {
        return mPostUrl;
    }


    public PostPictureLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_post_picture, this);
        mPictureIV = rootView.findViewById(R.id.iv_picture);
        mPictureIV.setOnClickListener(v -> {

        });

        ImageView deletePictureIV = rootView.findViewById(R.id.iv_delete_picture);
        deletePictureIV.setOnClickListener(v -> {
            // The listener must be set before this tap; it receives the delete icon, not the
            // layout.
            deletePictureClickListener.onClick(v);
        });
    }

    /**
     * Nothing is shown if the window service is missing. Pictures no wider than the screen are
     * shown at their own size, never scaled up.
     */
    public void setPictureBitmap(Context context, Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == wm) return;
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidthPX = dm.widthPixels;
        if (bitmap.getWidth() <= screenWidthPX) {
            mPictureIV.setImageBitmap(bitmap);
        } else {
            // Keeps the aspect ratio: a 2160x1440 bitmap on a screen 1080 pixels wide becomes
            // 1080x720.
            int scaledHeightPX = bitmap.getHeight() * screenWidthPX / bitmap.getWidth();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidthPX, scaledHeightPX, true);
            mPictureIV.setImageBitmap(scaledBitmap);
        }
    }

    public void setDeletePictureClickListener(DeletePictureClickListener deletePictureClickListener) {
        this.deletePictureClickListener = deletePictureClickListener;
    }
}
