/*
 * Backs a RecyclerView for composing a post with photos or video. It holds the chosen items and a
 * trailing add button in one list, using view types 100 (photo), 101 (video) and 102 (add button).
 * addPhoto and addVideo fill the list, refresh the view and start one upload per new item. Each
 * successful upload writes the returned URL back onto the same PublishAlbum, so a later delete tap
 * can ask the server to remove that file. Delete taps edit the list, keep the add button in place
 * and tell the host through OnAlbumChangeListener. The add button asks the host, through
 * OnOpenAddAlbumPageListener, to open a picker whose limits come from what is already chosen.
 */
package cn.calsaza.nativeui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsaza.R;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.dynamic.helper.VideoUtils;
import cn.calsaza.nativeui.dynamic.model.Album;
import cn.calsaza.nativeui.dynamic.model.PublishAlbum;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.server.client.HNClientFactory;

import com.zxy.tiny.Tiny;

import java.util.ArrayList;
import java.util.List;

public class PublishAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final String TAG = PublishAlbumAdapter.class.getSimpleName();

    /**
     * Items in display order. When the add button is present it is the last entry, and in photo
     * mode it is left out once nine or more entries would result.
     */
    private List<PublishAlbum> mPublishAlbumList = new ArrayList<>();
    /**
     * List size including the add button, as last set by addPhoto or a removal. It stays 0 until
     * one of those first runs.
     */
    private int mAlbumCount;
    private final Context mContext;
    /**
     * Client for the upload and delete requests; results come back through HNCallback.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    private OnAlbumChangeListener mAlbumChangeListener;
    private OnPlayVideoListener mPlayVideoListener;
    private OnOpenAddAlbumPageListener mOpenAddAlbumPageListener;

    /**
     * Only the application context is kept, for inflating rows and loading images, so the activity
     * itself is not held.
     */
    PublishAlbumAdapter(Activity activity) {
        this.mContext = activity.getApplicationContext();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view types: 100 photo, 101 video, 102 add-album button
        switch (viewType) {
            case 100:
                View photoView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_publish_photo, parent, false);
                return new PublishPhotoViewHolder(photoView);
            case 101:
                View videoView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_publish_video, parent, false);
                return new PublishVideoViewHolder(videoView);
            case 102:
                View addView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_add_album, parent, false);
                return new AddAlbumViewHolder(addView);
            default:
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Branches on the type stored on the item; each case casts to the holder class
        // onCreateViewHolder made for that type.
        switch (getItemViewType(position)) {
            case 100:
                final PublishPhotoViewHolder viewHolder = (PublishPhotoViewHolder) holder;
                final PublishAlbum publishAlbum = mPublishAlbumList.get(position);
                final String album = publishAlbum.getAlbum().getPath();
                GlideUtils.load(mContext, album, viewHolder.mAlbumIV);
                viewHolder.mDeleteIV.setOnClickListener(view -> {
                    // The adapter position is read at click time rather than the bound position,
                    // because earlier removals shift items without rebinding this holder. A second
                    // tap before the next layout finds the photo already gone.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    notifyPhotoRemoved(holder.getAdapterPosition());
                    if (mAlbumChangeListener != null) {
                        mAlbumChangeListener.onAlbumChange();
                    }
                    // Only a photo whose upload succeeded carries an online URL, so only then is
                    // the server copy deleted as well.
                    if (!TextUtils.isEmpty(publishAlbum.getOnlineUrl())){
                        Logger.i(TAG + "  url=" + publishAlbum.getOnlineUrl());
                        deleteImage(publishAlbum.getOnlineUrl());
                    }
                });
                break;
            case 101:
                final PublishVideoViewHolder videoViewHolder = (PublishVideoViewHolder) holder;
                final PublishAlbum publishVideo = mPublishAlbumList.get(position);
                final String video = publishVideo.getAlbum().getPath();
                VideoUtils.setVideoFirstFrame(mContext, videoViewHolder.mVideoThumbnailIV, video);
                videoViewHolder.mView.setOnClickListener(view -> {
                    if (mPlayVideoListener != null) {
                        mPlayVideoListener.onPlayVideo(video);
                    }
                });
                videoViewHolder.mDeleteIV.setOnClickListener(view -> {
                    // In video mode the video is the whole list, so deleting it resets the list to
                    // the lone add button.
                    notifyVideoRemoved();
                   if (mAlbumChangeListener!=null){
                       mAlbumChangeListener.onAlbumChange();
                   }
                    if (!TextUtils.isEmpty(publishVideo.getOnlineUrl())){
                        Logger.i(TAG + "  url=" + publishVideo.getOnlineUrl());
                        deleteVideo(publishVideo.getOnlineUrl());
                    }
                });
                break;
            case 102:
                AddAlbumViewHolder addAlbumViewHolder = (AddAlbumViewHolder) holder;
                addAlbumViewHolder.mAddAlbumIV.setOnClickListener(view -> {
                    // A count of 1 means the list holds only the add button, so the picker may
                    // offer photos or video, up to nine.
                    if (mAlbumCount == 1) {
                        if (mOpenAddAlbumPageListener != null) {
                            mOpenAddAlbumPageListener.openAddAlbumPage(
                                    true,
                                    true,
                                    9);
                        }
                    } else {
                        // Otherwise the first entry's album type decides which mode the post is
                        // in.
                        PublishAlbum firstPublishAlbum = mPublishAlbumList.get(0);
                        int viewType = firstPublishAlbum.getAlbum().getType();
                        // album type 2 is photo, 1 is video
                        if (2 == viewType) {
                            // mAlbumCount includes the button, so 4 photos plus the button (count
                            // 5) leave 9 - 4 = 5 more to pick.
                            int albumCount = 9 - (mAlbumCount - 1);
                            if (mOpenAddAlbumPageListener != null) {
                                mOpenAddAlbumPageListener.openAddAlbumPage(true,
                                        false,
                                        albumCount);
                            }
                        } else if (1 == viewType) {
                            if (mOpenAddAlbumPageListener != null) {
                                // A chosen video allows picking only a single video.
                                mOpenAddAlbumPageListener.openAddAlbumPage(false,
                                        true,
                                        1);
                            }
                        }
                    }
                });
                break;
            default:
        }
    }

    @Override
    public int getItemCount() {
        return mPublishAlbumList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each PublishAlbum must carry 100, 101 or 102 to get a holder from onCreateViewHolder.
        return mPublishAlbumList.get(position).getViewType();
    }

    /**
     * Removes one photo and keeps the add button at the end. If the new last entry is already the
     * button, only the removal is announced. Otherwise the list had no button (nine or more
     * photos), so one is appended: removing index 3 of nine photos leaves eight, the button goes
     * to index 8, mAlbumCount becomes 9 and insertion at 8 is announced.
     */
    private void notifyPhotoRemoved(int position) {
        mPublishAlbumList.remove(position);
        // addPhoto gives a list under nine entries a button, so a single-photo list also holds the
        // button and a removal leaves an entry to inspect.
        int viewType = mPublishAlbumList.get(mPublishAlbumList.size() - 1).getViewType();
        if (102 == viewType) {
            mAlbumCount = mPublishAlbumList.size();
            notifyItemRemoved(position);
        } else {
            // The removal is announced before the button is appended, so the two notifications
            // describe the changes in the order they happened.
            notifyItemRemoved(position);
            mPublishAlbumList.add(new PublishAlbum(102, new Album()));
            mAlbumCount = mPublishAlbumList.size();
            notifyItemInserted(mAlbumCount - 1);
        }
    }


    private void notifyVideoRemoved() {
        // Clears everything and leaves only the button, so mAlbumCount becomes 1 and the button's
        // next tap offers both photos and video.
        mPublishAlbumList.clear();
        mPublishAlbumList.add(new PublishAlbum(102, new Album()));
        mAlbumCount = mPublishAlbumList.size();
        // The whole list was replaced, so a full refresh is sent instead of per-item notices.
        notifyDataSetChanged();
    }

    /**
     * Compresses the photo with Tiny's default file options, then uploads the bytes; if
     * compression fails, the original file is read instead. The file is read whole into a byte
     * array. A successful upload stores the URL on the same PublishAlbum held in the list, where
     * the delete handler later reads it.
     */
    private void uploadImage(final PublishAlbum publishPhoto) {
        /* 照片压缩 */
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(publishPhoto.getAlbum().getPath()).asFile().withOptions(options)
                .compress((success, outfile, t) -> {
                    byte[] img = FileKit.fileToStream(success ? outfile : publishPhoto.getAlbum().getPath());
                    clientFactory.uploadDynamicSingleImage(img, new HNCallback<String, HNError>() {
                        @Override
                        public void onFail(HNError error) {
                            Logger.i(TAG + ", testUploadSingleDynamicImg failed, errCode:" + error.code() +
                                    "  errMsg:" + error.msg());
                        }

                        @Override
                        public void onSuccess(String url) {
                            Logger.i(TAG + ", testUploadSingleDynamicImg success, OnlineUrl:" + url);
                            publishPhoto.setOnlineUrl(url);
                        }

                    });
                });
    }

    /**
     * Uploads the video file without compression, read whole into memory. Success stores the URL
     * so a later delete can remove the server copy; a failure is only logged and leaves the URL
     * unset.
     */
    private void uploadVideo(final PublishAlbum publishVideo) {
        byte[] video = FileKit.fileToStream(publishVideo.getAlbum().getPath());
        clientFactory.uploadDynamicSingleVideo(video, new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", uploadDynamicSingleVideo failed, errCode:" + error.code() +
                        "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(String url) {
                publishVideo.setOnlineUrl(url);
            }

        });
    }

    /**
     * Asks the server to delete an uploaded photo by its URL. An empty URL is ignored and failures
     * are only logged.
     */
    private void deleteImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        clientFactory.deleteDynamicSingleImage(url, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", deleteDynamicSingleImage failed, errCode:" + error.code() +
                        "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(Void aVoid) {
            }

        });
    }

    /**
     * Same as deleteImage, but for an uploaded video.
     */
    private void deleteVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        clientFactory.deleteDynamicSingleVideo(url, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", deleteDynamicSingleVideo failed, errCode:" + error.code() +
                        "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(Void aVoid) {
            }

        });
    }

    /**
     * Appends newly picked photos after the existing ones. When mAlbumCount is nonzero, the entry
     * at mAlbumCount - 1 is taken to be the trailing add button and removed first. A button is
     * then re-added only if fewer than nine entries result: 3 photos plus button (count 4) plus 2
     * new gives 5 photos, a button and count 6. Only the new items are uploaded.
     */
    public void addPhoto(List<PublishAlbum> publishAlbumList) {
        if (mAlbumCount == 0) {
            mPublishAlbumList.addAll(publishAlbumList);
            if (mPublishAlbumList.size() < 9) {
                mPublishAlbumList.add(new PublishAlbum(102, new Album()));
            }
            notifyDataSetChanged();
            mAlbumCount = mPublishAlbumList.size();
        } else {
            mPublishAlbumList.remove(mAlbumCount - 1);
            mPublishAlbumList.addAll(publishAlbumList);
            if (mPublishAlbumList.size() < 9) {
                mPublishAlbumList.add(new PublishAlbum(102, new Album()));
            }
            notifyDataSetChanged();
            mAlbumCount = mPublishAlbumList.size();
        }
        if (mAlbumChangeListener != null) {
            mAlbumChangeListener.onAlbumChange();
        }

        for (PublishAlbum publishPhoto : publishAlbumList) {
            uploadImage(publishPhoto);
        }
    }

    /**
     * Replaces the whole list with the given videos, appends no add button and uploads each one.
     * mAlbumCount is not changed here.
     */
    public void addVideo(List<PublishAlbum> publishVideoList) {

        mPublishAlbumList.clear();
        mPublishAlbumList.addAll(publishVideoList);
        notifyDataSetChanged();
        if (mAlbumChangeListener != null) {
            mAlbumChangeListener.onAlbumChange();
        }

        for (PublishAlbum publishVideo : publishVideoList) {
            uploadVideo(publishVideo);
        }
    }


    /**
     * Returns the chosen media without the add button. It gives null when the list is empty or
     * starts with the button. It gives the adapter's own list for videos or for photos with no
     * trailing button. Otherwise it gives a new list of every entry but the last.
     */
    public List<PublishAlbum> getRealPublishAlbumList() {
        if (mPublishAlbumList != null && !mPublishAlbumList.isEmpty()) {
            switch (mPublishAlbumList.get(0).getViewType()) {
                case 100:
                    // Without an add button at the end the whole list is real photos; otherwise
                    // the last item is the button and is dropped.
                    if (mPublishAlbumList.get(mPublishAlbumList.size() - 1).getViewType() != 102) {
                        return mPublishAlbumList;
                    } else {
                        List<PublishAlbum> photoList = new ArrayList<>();
                        for (int i = 0; i < mPublishAlbumList.size() - 1; i++) {
                            photoList.add(mPublishAlbumList.get(i));
                        }
                        return photoList;
                    }
                case 101:
                    return mPublishAlbumList;
                case 102:
                    return null;
                default:
                    return mPublishAlbumList;
            }
        }
        return null;
    }

    /**
     * Calls getRealPublishAlbumList again for each check, so a photo list ending in the button is
     * copied up to three times. A null or empty result gives 0.
     */
    public int getRealAlbumCount(){
        if (getRealPublishAlbumList() != null && !getRealPublishAlbumList().isEmpty()){
            return getRealPublishAlbumList().size();
        }
        return 0;
    }

    /**
     * Empties the list and drops the reference only when it has entries; an empty list is left as
     * it is, and no change is sent to the view.
     */
    public void clearAlbum() {
        if (mPublishAlbumList != null && !mPublishAlbumList.isEmpty()) {
            mPublishAlbumList.clear();
            mPublishAlbumList = null;
        }
    }

    @SuppressWarnings("WeakerAccess")
    class PublishPhotoViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final ImageView mAlbumIV;
        private final ImageView mDeleteIV;

        PublishPhotoViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.mAlbumIV = mView.findViewById(R.id.iv_album);
            this.mDeleteIV = mView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Video row: tapping the whole item plays the video, and its delete icon clears the list.
     */
    class PublishVideoViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final ImageView mVideoThumbnailIV;
        private final ImageView mDeleteIV;

        PublishVideoViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.mVideoThumbnailIV = mView.findViewById(R.id.iv_video_thumbnail);
            this.mDeleteIV = mView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Add-button row; a click on its icon opens the picker with limits worked out at click time.
     */
    class AddAlbumViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final ImageView mAddAlbumIV;

        AddAlbumViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.mAddAlbumIV = mView.findViewById(R.id.iv_add_album);
        }
    }


    /**
     * Called after each add or delete, once the list has been changed.
     */
    interface OnAlbumChangeListener {
        void onAlbumChange();
    }

    public void setOnAlbumChangeListener(OnAlbumChangeListener albumChangeListener) {
        this.mAlbumChangeListener = albumChangeListener;
    }

    /**
     * Receives the local path of the tapped video.
     */
    interface OnPlayVideoListener {
        void onPlayVideo(String video);
    }

    public void setOnPlayVideoListener(OnPlayVideoListener playVideoListener) {
        this.mPlayVideoListener = playVideoListener;
    }

    /**
     * isAddPhoto and isAddVideo say which media the picker may offer; albumMaxCount is how many
     * items may be picked.
     */
    interface OnOpenAddAlbumPageListener {
        void openAddAlbumPage(boolean isAddPhoto, boolean isAddVideo, int albumMaxCount);
    }

    public void setOnOpenAddAlbumPageListener(OnOpenAddAlbumPageListener openAddAlbumPageListener) {
        this.mOpenAddAlbumPageListener = openAddAlbumPageListener;
    }
}
