/*
 * Shows album items fetched through AlbumHelper in a four-column grid so several can be picked,
 * then hands the picks to PublishAlbumActivity. open packs the mode flags and the maximum into an
 * Intent. onCreate, or onNewIntent for a reused instance, reads them in initData, which requests
 * albums and fills mAlbumList, while initView builds the grid and the AlbumAdapter. Adapter
 * listeners keep mAlbumSelectCount and mSelectAlbumList in step and refresh the finish label. The
 * finish button routes the picks by the type of the first one.
 */
package cn.calsaza.nativeui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.BaseError;
import cn.calsaza.nativeui.dynamic.helper.AlbumHelper;
import cn.calsaza.nativeui.dynamic.model.Album;
import cn.calsaza.nativeui.dynamic.model.PublishAlbum;
import cn.calsaza.nativeui.dynamic.model.SelectAlbum;
import cn.calsaza.nativeui.dynamic.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.dynamic.widget.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AddAlbumActivity extends HNBaseActivity {

    private final String TAG = AddAlbumActivity.class.getSimpleName();

    /**
     * These extra keys are shared by open and initData. Both sides must use the same constant, or
     * the flags fall back to their defaults.
     */
    private static final String EXTRA_IS_ADD_PHOTO = "cn.calsaza.nativeui.video.isAddPhoto";
    private static final String EXTRA_IS_ADD_ALL = "cn.calsaza.nativeui.video.isAddAll";
    private static final String EXTRA_MAX_PHOTO = "cn.calsaza.nativeui.video.maxPhoto";

    // 相册选中个数
    private int mAlbumSelectCount;

    // 相册adapter
    private AlbumAdapter mAlbumAdapter;

    /**
     * Set to this in onCreate before initData and initView run, because both pass it on to
     * helpers, listeners and the publish screen.
     */
    private Activity mActivity;

    // 相册列表
    private List<SelectAlbum> mAlbumList = new ArrayList<>();

    // 已选中相册列表
    private List<Album> mSelectAlbumList = new ArrayList<>();

    // 是否添加照片
    private boolean mIsAddPhoto = false;

    // 是否添加全部类型
    private boolean mIsAddAll = false;

    // 最大照片数目
    private int mAlbumMaxCount = 0;


    /**
     * Kept as a field so refreshSelectCount can rewrite the label. initView assigns it before the
     * first refresh.
     */
    private TextView mFinishTV;

    /**
     * @param isAddPhoto  是否添加相片
     * @param isAddAll    打开所有类型
     * @param maxPhotoNum 照片最大限制数
     */
    public static void open(Context context, boolean isAddPhoto, boolean isAddAll, int maxPhotoNum) {
        Intent intent = new Intent(context, AddAlbumActivity.class);
        intent.putExtra(EXTRA_IS_ADD_PHOTO, isAddPhoto);
        intent.putExtra(EXTRA_IS_ADD_ALL, isAddAll);
        intent.putExtra(EXTRA_MAX_PHOTO, maxPhotoNum);
        // REORDER_TO_FRONT brings a running instance forward instead of stacking a new one, so the
        // extras then arrive through onNewIntent rather than onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance re-reads the extras and rebuilds the views, which also creates a fresh
        // adapter, before the reset below.
        initData(intent);
        initView();

        // The reset runs after initData and initView: it zeroes the count, clears the adapter's
        // selection state and empties both lists, so no pick from the previous open survives.
        mAlbumSelectCount = 0;
        mAlbumAdapter.clearAllState();
        mSelectAlbumList.clear();
        mAlbumList.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first, because initData and initView both pass mActivity on.
        mActivity = this;
        setContentView(R.layout.activity_add_album);

        initData(getIntent());
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData(Intent intent) {
        // A null intent leaves the previous mode flags and maximum untouched and starts no
        // request.
        if (intent == null) {
            return;
        }

        // Missing extras default to false, false and 0. With both flags false, no request is made
        // and the grid stays empty.
        mIsAddPhoto = intent.getBooleanExtra(EXTRA_IS_ADD_PHOTO, false);
        mIsAddAll = intent.getBooleanExtra(EXTRA_IS_ADD_ALL, false);
        mAlbumMaxCount = intent.getIntExtra(EXTRA_MAX_PHOTO, 0);

        // mIsAddAll wins when both flags are set; mIsAddPhoto is checked only when mIsAddAll is
        // false.
        if (mIsAddAll) {
            // In all-types mode every item can be selected, and videos longer than a short video
            // may last are shaded.
            AlbumHelper.requestAlbum(mActivity, new HNCallback<List<Album>, BaseError>() {
                @Override
                public void onFail(BaseError error) {
                    // A failure is only logged, so the list and the adapter keep their current
                    // contents.
                    Logger.i(TAG + ", request photo video error:" + error.toString());
                }

                @Override
                public void onSuccess(List<Album> dataList) {
                    // Every item starts unselected and is appended after any rows already in
                    // mAlbumList. The adapter is then refreshed once with the whole list.
                    for (Album album : dataList) {
                        SelectAlbum selectAlbum = new SelectAlbum();
                        selectAlbum.setAlbum(album);
                        selectAlbum.setAlbumSelected(false);
                        // Durations are compared in milliseconds; exactly the maximum stays
                        // unshaded.
                        if (selectAlbum.getAlbum().getVideoDuration() > ShortVideoRecordActivity.VIDEO_MAX_DURATION) {
                            selectAlbum.setShowShadow(true);
                        } else {
                            selectAlbum.setShowShadow(false);
                        }
                        mAlbumList.add(selectAlbum);
                    }

                    mAlbumAdapter.refresh(mAlbumList);
                }
            });
        } else if (mIsAddPhoto) {
            AlbumHelper.requestAlbum(mActivity, new HNCallback<List<Album>, BaseError>() {
                @Override
                public void onFail(BaseError error) {
                    Logger.i(TAG + ", request photo error:" + error.toString());
                }

                @Override
                public void onSuccess(List<Album> dataList) {
                    for (Album album : dataList) {
                        SelectAlbum selectAlbum = new SelectAlbum();
                        // 1: 视频
                        if (1 == album.getType()) {
                            selectAlbum.setShowShadow(true);
                        } else {
                            selectAlbum.setShowShadow(false);
                        }
                        selectAlbum.setAlbum(album);
                        selectAlbum.setAlbumSelected(false);
                        mAlbumList.add(selectAlbum);
                    }

                    mAlbumAdapter.refresh(mAlbumList);
                }
            });
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The root is padded by the status bar height so the content starts below it.
        RelativeLayout rootView = findViewById(R.id.layout_root);
        rootView.setPadding(0, super.getStatusBarHeight(), 0, 0);

        ImageView backIV = findViewById(R.id.iv_back);
        // Back closes the screen without handing anything on.
        backIV.setOnClickListener(v -> { mActivity.finish(); });

        TextView cancelTV = findViewById(R.id.tv_cancel);
        cancelTV.setOnClickListener(v -> {
            // The cancel button clears adapter state, the count and the chosen items.
            mAlbumAdapter.clearAllState();
            mSelectAlbumList.clear();
            mAlbumSelectCount = 0;
            refreshSelectCount(0, mAlbumMaxCount);
        });

        mFinishTV = findViewById(R.id.tv_finish);
        // Shows 0 picked against the maximum before any selection is made.
        refreshSelectCount(0, mAlbumMaxCount);
        mFinishTV.setOnClickListener(v -> {
            // With nothing picked, the button does nothing and the screen stays open.
            if (mSelectAlbumList.isEmpty()) {
                return;
            }

            // 2: 照片, 1: 视频
            int type = mSelectAlbumList.get(0).getType();
            // Only the first pick's type decides the route. For example, three photos become three
            // PublishAlbum entries tagged 100 and go to openWithPhoto, while videos are tagged
            // 101. Any other type opens nothing, yet the screen still finishes.
            if (2 == type) {
                List<PublishAlbum> photoInfoArrayList = new ArrayList<>();
                for (Album info : mSelectAlbumList) {
                    photoInfoArrayList.add(new PublishAlbum(100, info));
                }
                PublishAlbumActivity.openWithPhoto(mActivity, photoInfoArrayList);
            } else if (1 == type) {
                List<PublishAlbum> videoInfoArrayList = new ArrayList<>();
                for (Album info : mSelectAlbumList) {
                    videoInfoArrayList.add(new PublishAlbum(101, info));
                }
                PublishAlbumActivity.openWithVideo(mActivity, videoInfoArrayList);
            }

            mActivity.finish();
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_album);
        // Four items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        // One white paint, 1dp wide, is shared by both divider decorations so the horizontal and
        // vertical lines match.
        Paint dividerHPaint = new Paint();
        dividerHPaint.setStrokeWidth(DensityUtil.dip2px(mActivity, 1));
        dividerHPaint.setColor(ResourceUtils.getColor(mActivity, R.color.white));

        VerticalDividerItemDecoration dividerHItemDecoration = new VerticalDividerItemDecoration.Builder(mActivity)
                .margin(0, 0)
                .paint(dividerHPaint)
                .build();

        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(mActivity)
                        .margin(0, 0)
                        .paint(dividerHPaint)
                        .build());
        recyclerView.addItemDecoration(dividerHItemDecoration);

        // The all-types mode passes false and the photo mode passes true as the adapter's second
        // argument, along with the same maximum.
        if (mIsAddAll) {
            mAlbumAdapter = new AlbumAdapter(mActivity, false, mAlbumMaxCount);
        } else if (mIsAddPhoto) {
            mAlbumAdapter = new AlbumAdapter(mActivity, true, mAlbumMaxCount);
        }
        recyclerView.setAdapter(mAlbumAdapter);
        // Shows whatever mAlbumList holds now. The request callbacks call refresh again in their
        // onSuccess.
        mAlbumAdapter.refresh(mAlbumList);

        mAlbumAdapter.setOnSelectAlbumListener(new AlbumAdapter.OnSelectAlbumListener() {
            // photo select
            @Override
            public void onPhotoSelect(Album album) {
                // The count and the list change together in each callback, so mAlbumSelectCount
                // tracks the size of mSelectAlbumList.
                mAlbumSelectCount += 1;
                refreshSelectCount(mAlbumSelectCount, mAlbumMaxCount);
                mSelectAlbumList.add(album);
            }

            @Override
            public void onPhotoUnselected(Album album) {
                mAlbumSelectCount -= 1;
                refreshSelectCount(mAlbumSelectCount, mAlbumMaxCount);
                // remove drops the first element equal to album.
                mSelectAlbumList.remove(album);
            }

            // video select
            @Override
            public void onVideoSelect(Album album) {
                mAlbumSelectCount += 1;
                // A selected video shows a maximum of 1 on the label, whereas unselecting shows
                // mAlbumMaxCount again.
                refreshSelectCount(mAlbumSelectCount, 1);
                mSelectAlbumList.add(album);
            }

            @Override
            public void onVideoUnselected(Album album) {
                mAlbumSelectCount -= 1;
                refreshSelectCount(mAlbumSelectCount, mAlbumMaxCount);
                mSelectAlbumList.remove(album);
            }
        });

        mAlbumAdapter.setOnClickCaptureListener(isPhoto -> {
            // Opens the recorder with the negated isPhoto flag and true as its two arguments.
            ShortVideoRecordActivity.open(this, !isPhoto, true);
        });
    }

    /**
     * 刷新选中数目
     */
    private void refreshSelectCount(int selectCount, int maxCount) {
        // Fills the finish_select_album string with both numbers as text. For example, 2 and 9 are
        // passed as "2" and "9".
        mFinishTV.setText(getString(R.string.finish_select_album, String.valueOf(selectCount), String.valueOf(maxCount)));
    }
}
