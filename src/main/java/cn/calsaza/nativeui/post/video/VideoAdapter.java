/*
 * Lists videos as RecyclerView rows, each showing a thumbnail loaded through GlideUtils and a
 * duration built from zero-padded minutes and seconds. refresh replaces the whole backing list and
 * redraws every row, and getItemCount and onBindViewHolder both read that same list. A tap on a
 * row is passed to the listener set through setOnSelectListener, together with the row's position
 * and its Album; with no listener set, taps do nothing.
 */
package cn.calsaza.nativeui.post.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示可上传的视频的Adapter
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    /**
     * Callback for a tapped row; it receives the row view, the adapter position and the Album
     * bound to that row.
     */
    interface OnSelectVideoListener {
        void onSelectVideo(View view, int position, Album video);
    }

    /**
     * Backing list owned by the adapter; refresh copies the caller's items into it, so later
     * changes to the caller's list do not reach the adapter.
     */
    private final List<Album> mVideoList = new ArrayList<>();
    private final Context mContext;
    private OnSelectVideoListener mListener;

    VideoAdapter(Context context) {
        // Keeps the application context, which is then used for inflating rows, loading thumbnails
        // and reading the duration string.
        mContext = context.getApplicationContext();
    }

    @Override
    @NonNull
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, final int position) {
        final Album video = mVideoList.get(position);

        GlideUtils.load(mContext, video.getVideoThumbnailPath(), holder.mVideoThumbnailIV);

        // The duration is in milliseconds and is rounded to whole seconds, e.g. 65432 ms becomes
        // 65.432, which rounds to 65 s, giving 1 minute and 5 seconds.
        int durationInSeconds = (int) Math.round((double) video.getVideoDuration() / 1000);
        String minutes = String.valueOf(durationInSeconds / 60);
        String seconds = String.valueOf(durationInSeconds % 60);
        // Single-digit parts get a leading zero, so 1 and 5 become "01" and "05" before being
        // passed to the string resource.
        minutes = (minutes.length() == 2) ? minutes : ("0" + minutes);
        seconds = (seconds.length() == 2) ? seconds : ("0" + seconds);
        holder.mVideoDurationTV.setText(mContext.getString(R.string.video_duration, minutes, seconds));

        // mListener is read when the tap happens, so a listener set after binding still receives
        // clicks.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSelectVideo(holder.mView, position, video);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

    /**
     * 刷新数据
     */
    public void refresh(List<Album> list) {
        mVideoList.clear();
        mVideoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 初始化监听器回调
     */
    public void setOnSelectListener(OnSelectVideoListener listener) {
        mListener = listener;
    }

    /**
     * Looks up the row's child views once at creation so that binding does not search the view
     * tree again.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final ImageView mVideoThumbnailIV;
        private final TextView mVideoDurationTV;
        private final RadioButton mVideoRB;

        /**
         * @param itemView 子项View
         */
        VideoViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mVideoThumbnailIV = mView.findViewById(R.id.iv_video_thumbnail);
            mVideoDurationTV = mView.findViewById(R.id.tv_video_duration);
            mVideoRB = mView.findViewById(R.id.rb_video);
        }
    }
}
