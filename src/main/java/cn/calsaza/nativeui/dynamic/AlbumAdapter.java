/*
 * Backs a media picker grid: a RecyclerView adapter that shows a camera tile followed by video and
 * picture items, and tracks which of them the user has selected. refresh rebuilds the list with a
 * capture placeholder at index 0, and onBindViewHolder attaches click handlers to each row. Those
 * handlers update two shared fields, the selected media type and the selected count, then grey out
 * items that can no longer be picked by toggling each SelectAlbum's shadow flag. At most one
 * video, or up to the configured maximum of pictures, can be selected, never both kinds at once.
 * Selection changes go to an OnSelectAlbumListener, and taps on the unshaded camera tile go to an
 * OnClickCaptureListener.
 */
package cn.calsaza.nativeui.dynamic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.dynamic.model.Album;
import cn.calsaza.nativeui.dynamic.model.SelectAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * Item types follow Album.getType: 1 is a video, 2 a picture and 3 the capture tile.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Items in display order. After refresh, index 0 is the capture placeholder, which the
     * capture-shadow helpers read directly.
     */
    private final List<SelectAlbum> mAlbumList = new ArrayList<>();

    private final Context mContext;
    /**
     * 是否只能发表图片动态
     */
    private final boolean mIsOnlyPhoto;

    /**
     * Upper bound for picture selections only; the click handler caps a video selection at one no
     * matter what this value is.
     */
    private final int mMaxAlbumCount;
    /**
     * 标记当前已选资源类型。1：视频 2：图片，其他值表示没有选择资源
     */
    private int mCurrentAlbumType;
    /**
     * 已选资源的个数
     */
    private int mSelectCount;

    /**
     * 选择图片或视频事件
     */
    private OnSelectAlbumListener mSelectAlbumListener;

    /**
     * 点击拍照事件
     */
    private OnClickCaptureListener mClickCaptureListener;

    /**
     * @param isOnlyPhoto     - 是否只能选择图片
     * @param maxAlbumCount   - 允许选择的最大资源数量
     */
    AlbumAdapter(Context context, boolean isOnlyPhoto, int maxAlbumCount) {
        // The application context is kept and used for inflating item layouts, loading thumbnails
        // and resolving strings.
        mContext = context.getApplicationContext();
        mIsOnlyPhoto = isOnlyPhoto;
        mMaxAlbumCount = maxAlbumCount;
        // Nothing is selected at construction. mCurrentAlbumType keeps its default 0, which the
        // click handlers treat like -1, as no selection.
        mSelectCount = 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the Album's own type, so onCreateViewHolder and onBindViewHolder switch
        // on the same 1, 2, 3 values.
        return mAlbumList.get(position).getAlbum().getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view types 1, 2 and 3 get a holder; for any other value this stays null.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(mContext)
                        .inflate(R.layout.recycler_item_album_video, parent, false);
                viewHolder = new VideoViewHolder(itemView);
                break;
            case 2:
                itemView = LayoutInflater.from(mContext)
                        .inflate(R.layout.recycler_item_album_picture, parent, false);
                viewHolder = new PictureViewHolder(itemView);
                break;
            case 3:
                itemView = LayoutInflater.from(mContext)
                        .inflate(R.layout.recycler_item_album_capture, parent, false);
                viewHolder = new CaptureViewHolder(itemView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The lambdas below capture this item and the bind-time position. They read the adapter's
        // shared selection fields when clicked, not at bind time.
        final SelectAlbum selectAlbum = mAlbumList.get(position);
        switch (getItemViewType(position)) {
            case 1:
                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                GlideUtils.load(mContext, selectAlbum.getAlbum().getPath(), videoViewHolder.mVideoPictureIV);

                // Visibility is set in both branches because holders are recycled and could
                // otherwise still show the previous item's state.
                if (selectAlbum.isAlbumSelected()) {
                    videoViewHolder.mSelectVideoIV.setVisibility(View.VISIBLE);
                } else {
                    videoViewHolder.mSelectVideoIV.setVisibility(View.GONE);
                }

                if (selectAlbum.isShowShadow()) {
                    videoViewHolder.mShadowIV.setVisibility(View.VISIBLE);
                } else {
                    videoViewHolder.mShadowIV.setVisibility(View.GONE);
                }

                // The duration is treated as milliseconds and rounded to whole seconds before
                // being split. For example, 125400 gives 125 seconds, which splits into 2 and 5
                // and is shown as 02 and 05.
                double time = selectAlbum.getAlbum().getVideoDuration();
                int videoDurationTime = (int) Math.round(time / 1000);
                int videoDurationTimeMin = videoDurationTime / 60;
                int videoDurationTimeSec = videoDurationTime % 60;

                StringBuilder durationTimeMin = new StringBuilder();
                StringBuilder durationTimeSec = new StringBuilder();

                // Pads to two digits. Only values under 10 get a leading zero, so 100 minutes or
                // more prints with three digits.
                if (videoDurationTimeMin < 10) {
                    durationTimeMin.append("0").append(videoDurationTimeMin);
                } else {
                    durationTimeMin.append(videoDurationTimeMin);
                }

                if (videoDurationTimeSec < 10) {
                    durationTimeSec.append("0").append(videoDurationTimeSec);
                } else {
                    durationTimeSec.append(videoDurationTimeSec);
                }

                videoViewHolder.mVideoDurationTV.setText(ResourceUtils.getString(mContext,
                        R.string.video_duration, durationTimeMin.toString(), durationTimeSec.toString()));

                // In photo-only mode the video tile is disabled and gets no click listener, so a
                // video can never be selected there.
                if (mIsOnlyPhoto) {
                    videoViewHolder.mView.setEnabled(false);
                } else {
                    videoViewHolder.mView.setOnClickListener(v -> {
                        // A tap is ignored while pictures are selected, which keeps the selection
                        // to one media kind.
                        if (mCurrentAlbumType == 3 ||
                                mCurrentAlbumType == 2) {
                            return;
                        }
                        // Claiming the video type before the count check does no harm. On the
                        // early return below, a video must already be selected, so the type is
                        // already 1.
                        mCurrentAlbumType = 1;
                        if (selectAlbum.isAlbumSelected()) {
                            selectAlbum.setAlbumSelected(false);
                            mSelectCount--;
                            notifyItemChanged(position);

                            // The type must still be 1 when hideAllLeftShadow runs, because that
                            // branch clears every item's shadow. Only afterwards is it reset to
                            // -1, so either kind can be picked again.
                            if (mSelectCount == 0) {
                                hideAllLeftShadow();
                                hideCaptureShadow();
                                mCurrentAlbumType = -1;
                            }
                            if (mSelectAlbumListener != null) {
                                Album album = mAlbumList.get(position).getAlbum();
                                mSelectAlbumListener.onVideoUnselected(album);
                            }
                        } else {
                            // Only one video may be selected; tapping another video while one is
                            // chosen does nothing.
                            if (mSelectCount >= 1)
                                return;
                            selectAlbum.setAlbumSelected(true);
                            mSelectCount++;
                            notifyItemChanged(position);

                            // On the first and only video, every unselected item is greyed out,
                            // including the capture tile.
                            if (mSelectCount == 1) {
                                showLeftAllShadow();
                                showCaptureShadow();
                            }

                            if (mSelectAlbumListener != null) {
                                Album album = mAlbumList.get(position).getAlbum();
                                mSelectAlbumListener.onVideoSelect(album);
                            }
                        }
                    });
                }
                break;
            case 2:
                final PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
                GlideUtils.load(mContext, selectAlbum.getAlbum().getPath(), pictureViewHolder.mPictureIV);

                if (selectAlbum.isAlbumSelected()) {
                    pictureViewHolder.mSelectPictureIV.setVisibility(View.VISIBLE);
                } else {
                    pictureViewHolder.mSelectPictureIV.setVisibility(View.GONE);
                }

                if (selectAlbum.isShowShadow()) {
                    pictureViewHolder.mShadowIV.setVisibility(View.VISIBLE);
                } else {
                    pictureViewHolder.mShadowIV.setVisibility(View.GONE);
                }

                pictureViewHolder.mView.setOnClickListener(v -> {
                    // Ignored while a video is selected.
                    if (mCurrentAlbumType == 3 || mCurrentAlbumType == 1) {
                        return;
                    }
                    mCurrentAlbumType = 2;
                    if (selectAlbum.isAlbumSelected()) {
                        selectAlbum.setAlbumSelected(false);
                        mSelectCount--;
                        notifyItemChanged(position);
                        // 从已选满的状态取消一项，隐藏剩余项目的阴影
                        if (mSelectCount == mMaxAlbumCount - 1) {
                            // With type 2, this unshades only the unselected pictures. Videos keep
                            // their shadow, so mixing kinds stays blocked.
                            hideAllLeftShadow();
                        }
                        if (mSelectCount == 0) {
                            // When the last picture is removed, photo-only mode unshades pictures
                            // but keeps videos shaded, since they are never selectable there. The
                            // normal mode clears every shadow.
                            if (mIsOnlyPhoto) {
                                hideAllLeftShadow();
                            } else {
                                hideAllShadow();
                            }
                            // The type is reset only after this, because hideAllLeftShadow above
                            // depends on it still being 2.
                            hideCaptureShadow();
                            mCurrentAlbumType = -1;
                        }
                        if (mSelectAlbumListener != null) {
                            Album album = mAlbumList.get(position).getAlbum();
                            mSelectAlbumListener.onPhotoUnselected(album);
                        }
                    } else {
                        // Take a maximum of 9. The ninth selection makes the count equal the
                        // maximum and shades the rest. A tenth tap on an unselected picture
                        // returns here. Deselecting one drops the count to 8, which is the maximum
                        // minus one, and unshades the others.
                        if (mSelectCount >= mMaxAlbumCount)
                            return;
                        selectAlbum.setAlbumSelected(true);
                        mSelectCount++;
                        notifyItemChanged(position);
                        // Videos and the capture tile are shaded on every picture selection, not
                        // only the first; repeating this leaves the flags unchanged.
                        showAllVideoShadow();
                        showCaptureShadow();
                        // 已选满最大数量，显示剩余项目的阴影
                        if (mSelectCount == mMaxAlbumCount) {
                            showLeftAllShadow();
                        }
                        if (mSelectAlbumListener != null) {
                            Album album = mAlbumList.get(position).getAlbum();
                            mSelectAlbumListener.onPhotoSelect(album);
                        }
                    }
                });
                break;
            case 3:
                final CaptureViewHolder captureViewHolder = (CaptureViewHolder) holder;
                captureViewHolder.mView.setOnClickListener(v -> {
                    // The capture tile does nothing while shaded. Its shadow is shown on any
                    // selection and hidden when the count returns to zero or the state is cleared.
                    if (selectAlbum.isShowShadow()) return;
                    if (mClickCaptureListener != null) {
                        // The photo-only flag is passed on so the listener knows which mode the
                        // picker is in.
                        mClickCaptureListener.onCapture(mIsOnlyPhoto);
                    }
                });
                if (selectAlbum.isShowShadow()) {
                    captureViewHolder.mShadowIV.setVisibility(View.VISIBLE);
                } else {
                    captureViewHolder.mShadowIV.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mAlbumList.size();
    }

    /**
     * Holds the video layout's views so binding doesn't look them up again. mView is the whole
     * row, which receives the click listener.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final ImageView mVideoPictureIV;
        private final TextView mVideoDurationTV;
        private final ImageView mSelectVideoIV;
        private final ImageView mShadowIV;

        VideoViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mVideoPictureIV = mView.findViewById(R.id.iv_video_picture);
            mVideoDurationTV = mView.findViewById(R.id.tv_video_duration);
            mSelectVideoIV = mView.findViewById(R.id.iv_select_video);
            mShadowIV = mView.findViewById(R.id.iv_shadow);
        }
    }

    /**
     * Same pattern for the picture layout, with a selection mark and a shadow overlay.
     */
    class PictureViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final ImageView mPictureIV;
        private final ImageView mSelectPictureIV;
        private final ImageView mShadowIV;

        PictureViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mPictureIV = mView.findViewById(R.id.iv_picture);
            mSelectPictureIV = mView.findViewById(R.id.iv_select_picture);
            mShadowIV = mView.findViewById(R.id.iv_shadow);
        }
    }

    /**
     * The capture row needs only its shadow overlay and the row view for clicks.
     */
    class CaptureViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final ImageView mShadowIV;

        CaptureViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mShadowIV = mView.findViewById(R.id.iv_shadow);
        }
    }

    /**
     * 显示除了已经选择的图片或视频所有项目的阴影
     */
    private void showLeftAllShadow() {
        // In normal mode, every unselected item is shaded, including the capture tile. In
        // photo-only mode this acts only when pictures are the current type, shading all videos
        // and the unselected pictures; otherwise no flag changes, but the list is still redrawn.
        if (!mIsOnlyPhoto) {
            for (SelectAlbum album : mAlbumList) {
                if (!album.isAlbumSelected()) {
                    album.setShowShadow(true);
                }
            }
        } else if (2 == mCurrentAlbumType) {
            for (SelectAlbum album : mAlbumList) {
                if (1 == album.getAlbum().getType()) {
                    album.setShowShadow(true);
                }
                if (2 == album.getAlbum().getType() && !album.isAlbumSelected()) {
                    album.setShowShadow(true);
                }
            }
        }
        // The whole list is redrawn because any item's shadow flag may have changed.
        notifyDataSetChanged();
    }

    /**
     * 显示所有视频项目的阴影
     */
    private void showAllVideoShadow() {
        // Selected state is not checked here, since no video can be selected while pictures are.
        for (SelectAlbum album : mAlbumList) {
            if (1 == album.getAlbum().getType()) {
                album.setShowShadow(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 显示拍照项的阴影
     */
    private void showCaptureShadow() {
        // Relies on refresh having put the capture placeholder at index 0; on an empty list this
        // throws.
        mAlbumList.get(0).setShowShadow(true);
        notifyItemChanged(0);
    }

    /**
     * 隐藏拍照项的阴影
     */
    private void hideCaptureShadow() {
        mAlbumList.get(0).setShowShadow(false);
        notifyItemChanged(0);
    }

    /**
     * 隐藏所有图片或视频项目的阴影
     */
    private void hideAllShadow() {
        // Clears every item, including the capture tile and any selected ones; only the shadow
        // flag is touched, not the selection.
        for (SelectAlbum album : mAlbumList) {
            album.setShowShadow(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 隐藏剩下除了已经选择的图片或视频所有项目的阴影
     */
    private void hideAllLeftShadow() {
        // Branches on the current type, so callers must run this before resetting the type to -1.
        // In normal mode, type 2 unshades unselected pictures only, while type 1 unshades
        // everything. In photo-only mode, type 2 keeps videos shaded and unshades unselected
        // pictures.
        if (!mIsOnlyPhoto) {
            if (2 == mCurrentAlbumType) {
                for (SelectAlbum album : mAlbumList) {
                    if (2 == album.getAlbum().getType() && !album.isAlbumSelected()) {
                        album.setShowShadow(false);
                    }
                }
            } else if (1 == mCurrentAlbumType) {
                for (SelectAlbum album : mAlbumList) {
                    album.setShowShadow(false);
                }
            }
        } else if (2 == mCurrentAlbumType) {
            for (SelectAlbum album : mAlbumList) {
                if (1 == album.getAlbum().getType()) {
                    album.setShowShadow(true);
                }
                if (2 == album.getAlbum().getType() && !album.isAlbumSelected()) {
                    album.setShowShadow(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 清除所有状态和标记
     */
    public void clearAllState() {
        // In photo-only mode only pictures are reset, so videos and the capture placeholder keep
        // their flags here.
        for (SelectAlbum album : mAlbumList) {
            if (!mIsOnlyPhoto) {
                album.setShowShadow(false);
                album.setAlbumSelected(false);
            } else {
                if (2 == album.getAlbum().getType()) {
                    album.setShowShadow(false);
                    album.setAlbumSelected(false);
                }
            }
        }
        mSelectCount = 0;
        mCurrentAlbumType = -1;
        notifyDataSetChanged();
        // Runs after the loop so the capture tile's shadow is cleared in photo-only mode too,
        // where the loop skips non-picture items.
        hideCaptureShadow();
    }

    public void refresh(List<SelectAlbum> selectAlbumList) {
        // Only the items are replaced; mSelectCount and mCurrentAlbumType keep their values.
        mAlbumList.clear();

        // Builds the capture placeholder: type 3 with an empty path, so it binds as the camera
        // tile and is never handed to the thumbnail loader.
        SelectAlbum selectAlbum = new SelectAlbum();
        Album album = new Album();
        album.setType(3);
        album.setPath("");
        selectAlbum.setAlbum(album);
        mAlbumList.add(selectAlbum);
        // The given list's items are copied into the adapter's own list. The SelectAlbum objects
        // themselves are shared, and their selected and shadow flags are changed in place.
        mAlbumList.addAll(selectAlbumList);

        notifyDataSetChanged();
    }

    public void setOnSelectAlbumListener(OnSelectAlbumListener selectAlbumListener) {
        mSelectAlbumListener = selectAlbumListener;
    }

    public void setOnClickCaptureListener(OnClickCaptureListener clickCaptureListener) {
        mClickCaptureListener = clickCaptureListener;
    }

    /**
     * Called from the click handlers after the item's selected flag, the count and the shadows
     * have been updated.
     */
    interface OnSelectAlbumListener {
        /**
         * 选择图片事件
         *
         * @param album 相册数据
         */
        void onPhotoSelect(Album album);

        /**
         * 取消选择图片事件
         *
         * @param album 相册数据
         */
        void onPhotoUnselected(Album album);

        /**
         * 选择视频事件
         *
         * @param album 相册数据
         */
        void onVideoSelect(Album album);

        /**
         * 取消选择视频事件
         *
         * @param album 相册数据
         */
        void onVideoUnselected(Album album);
    }

    /**
     * Fired only when the capture tile is tapped while unshaded.
     */
    interface OnClickCaptureListener {
        /**
         * 点击相机事件
         *
         * @param isOnlyPhoto - 是否只能选择图片
         */
        void onCapture(boolean isOnlyPhoto);
    }
}
