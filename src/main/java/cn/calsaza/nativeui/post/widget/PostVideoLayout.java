/*
 * Shows a video chosen for a post in a JZVideoPlayerStandard, with a delete icon that forwards
 * clicks to a listener. The player gets a fixed source at inflation, which setVideoPath replaces,
 * and a thumbnail through setVideoImage. releaseVideo and dismissVideo both release every
 * JZVideoPlayer player, not only this one.
 */
package cn.calsaza.nativeui.post.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calsaza.R;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

public class PostVideoLayout extends RelativeLayout{
    interface OnDeleteVideoListener {
        void onDeleteVideo(View view);
    }

    private JZVideoPlayerStandard mVideoPlayer;
    private OnDeleteVideoListener onDeleteVideoListener;
    private String mPostUrl;

    public PostVideoLayout(Activity context) {
        super(context);
        initView(context);
    }

    public void setPostUrl(String url) {
        this.mPostUrl = url;
    }

    public String getPostUrl() {
        return this.mPostUrl;
    }

    private void initView(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_post_video, this);
        ImageView deleteVideoIV = view.findViewById(R.id.iv_delete_video);
        // The listener is read at click time, so it must be set before the icon is tapped.
        deleteVideoIV.setOnClickListener(v -> onDeleteVideoListener.onDeleteVideo(v));
        mVideoPlayer = findViewById(R.id.videoplayer);
        mVideoPlayer.setUp("http://2449.vod.myqcloud.com/2449_22ca37a6ea9011e5acaaf51d105342e3.f20.mp4",0,"");
    }

    public static void releaseVideo() {
        // Static and global: it stops every player the library holds.
        JZVideoPlayer.releaseAllVideos();
    }

    public void setVideoPath(String videoPath) {
        // Replaces the source set in initView, using the same index and empty title.
        mVideoPlayer.setUp(videoPath,0,"");
    }

    public void setVideoImage(Bitmap image) {
        mVideoPlayer.thumbImageView.setImageBitmap(image);
    }

    public void setOnDeleteVideoListener(OnDeleteVideoListener listener) {
        this.onDeleteVideoListener = listener;
    }

    public void dismissVideo() {
        JZVideoPlayer.releaseAllVideos();
    }
}
