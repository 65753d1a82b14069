/*
 * Lets the user publish a post made of a title plus photos or videos, showing the chosen items in
 * a four-column grid. The static openers put one list into an intent. Both onCreate and
 * onNewIntent read it through initData, and refreshAlbum then hands it to the adapter. The publish
 * button is enabled or disabled again after every title edit and every album change. A click
 * checks the input, works out a post type from the first item and builds a JSON array of URLs,
 * then posts them for the current user, closing the screen on success.
 */
package cn.calsaza.nativeui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.dynamic.model.PublishAlbum;
import cn.calsaza.nativeui.dynamic.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.dynamic.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.jzvd.JZVideoPlayerStandard;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表相册
 */
public class PublishAlbumActivity extends HNBaseActivity {

    final String TAG = PublishAlbumActivity.class.getSimpleName();

    /**
     * JSON property names for each uploaded item: an album of type 1 is sent under the video key
     * and any other type under the image key.
     */
    private final String KEY_IMAGE = "image";
    private final String KEY_VIDEO = "video";

    /**
     * Each opener sets only one of these extras, so initData leaves the other list null.
     */
    private static final String EXTRA_PHOTO = "cn.calsaza.nativeui.video.PublishAlbumActivity.photo";
    private static final String EXTRA_VIDEO = "cn.calsaza.nativeui.video.PublishAlbumActivity.video";

    private Activity mActivity;

    private List<PublishAlbum> mPublishPhotoList;
    private List<PublishAlbum> mPublishVideoList;
    private TextView mPublishDynamicTV;
    private EditText mTitleET;
    private PublishAlbumAdapter mPublishAlbumAdapter;

    public static void openWithPhoto(Context context, List<PublishAlbum> photo) {
        Intent intent = new Intent(context, PublishAlbumActivity.class);
        // The caller must pass an ArrayList, since any other List implementation fails this cast
        // at runtime.
        intent.putParcelableArrayListExtra(EXTRA_PHOTO, (ArrayList<? extends Parcelable>) photo);
        // If this activity is already in the task it is brought forward and gets onNewIntent
        // instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void openWithVideo(Context context, List<PublishAlbum> video) {
        Intent intent = new Intent(context, PublishAlbumActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_VIDEO, (ArrayList<? extends Parcelable>) video);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both fields are overwritten from the new intent, so the extra it lacks becomes null and
        // refreshAlbum only forwards the list that was sent.
        initData(intent);
        refreshAlbum();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_publish_album);
        // Must run before initView, because initView ends with refreshAlbum, which reads these
        // lists.
        initData(getIntent());
        initView();
    }

    private void initData(Intent intent) {
        mPublishPhotoList = intent.getParcelableArrayListExtra(EXTRA_PHOTO);
        mPublishVideoList = intent.getParcelableArrayListExtra(EXTRA_VIDEO);
    }

    private void initView() {
        LinearLayout back = findViewById(R.id.layout_root);
        // Pushes content below the status bar by padding the root by its height.
        back.setPadding(0, super.getStatusBarHeight(), 0, 0);
        ImageView open = findViewById(R.id.iv_back);
        open.setOnClickListener(v -> {
            mPublishAlbumAdapter.clearAlbum();
            finish();
        });
        mTitleET = findViewById(R.id.et_title);
        mTitleET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Disabled only when the title is empty and no real album items exist; either a
                // title or one item enables publishing. The album change listener below applies
                // the same rule.
                if (TextUtils.isEmpty(s.toString()) && mPublishAlbumAdapter.getRealAlbumCount() == 0) {
                    mPublishDynamicTV.setEnabled(false);
                } else {
                    mPublishDynamicTV.setEnabled(true);
                }
            }
        });
        mPublishDynamicTV = findViewById(R.id.tv_publish);
        mPublishDynamicTV.setOnClickListener(v -> {
            final String title = mTitleET.getText().toString();
            // The button may still be clicked while disabled-state logic lags, so nothing is sent
            // when there is neither a title nor an item.
            if ((mPublishAlbumAdapter.getRealPublishAlbumList() == null || mPublishAlbumAdapter.getRealPublishAlbumList().isEmpty()) && TextUtils.isEmpty(title)) {
                return;
            }
            HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
            if (hnUserInfo == null) {
                return;
            }
            // Assumes the stored user id is numeric; otherwise parseInt throws
            // NumberFormatException.
            int userId = Integer.parseInt(hnUserInfo.getUserId());
            int dynamicType = getDynamicType();
            // -1 means there is nothing to post or the first item's type is not recognised.
            if (-1 == dynamicType) {
                return;
            }
            // On success a message is shown and the screen closes. On failure the error text is
            // shown and the screen stays open, keeping the title and items so the user can try
            // again.
            new HNClientFactory().postDynamic(userId, title, dynamicType, getAlbumJsonArray(), new HNCallback<Void, HNError>() {
                @Override
                public void onSuccess(Void response) {
                    Circle.show(mActivity, "验证成功");
                    finish();
                }

                @Override
                public void onFail(HNError response) {
                    Circle.show(mActivity, response.toString());
                }
            });
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_publish_album);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        Paint paint = new Paint();
        // A single 1dp white paint is shared by both dividers, so grid lines match in both
        // directions.
        paint.setStrokeWidth(DensityUtil.dip2px(mActivity, 1));
        paint.setColor(ContextCompat.getColor(this, android.R.color.white));
        VerticalDividerItemDecoration verticalDivider = new VerticalDividerItemDecoration.Builder(mActivity).margin(0, 0).paint(paint).build();
        HorizontalDividerItemDecoration horizontalDivider = new HorizontalDividerItemDecoration.Builder(mActivity).margin(0, 0).paint(paint).build();
        recyclerView.addItemDecoration(horizontalDivider);
        recyclerView.addItemDecoration(verticalDivider);
        mPublishAlbumAdapter = new PublishAlbumAdapter(mActivity);
        mPublishAlbumAdapter.setOnAlbumChangeListener(() -> {
            if (TextUtils.isEmpty(mTitleET.getText().toString()) && mPublishAlbumAdapter.getRealAlbumCount() == 0) {
                mPublishDynamicTV.setEnabled(false);
            } else {
                mPublishDynamicTV.setEnabled(true);
            }
        });
        // Plays the tapped video fullscreen with an empty title.
        mPublishAlbumAdapter.setOnPlayVideoListener((videoUrl) -> JZVideoPlayerStandard.startFullscreen(mActivity, JZVideoPlayerStandard.class, videoUrl, ""));
        // Forwards the adapter's flags and count unchanged to the picker screen.
        mPublishAlbumAdapter.setOnOpenAddAlbumPageListener((isPhoto, isVideo, count) -> AddAlbumActivity.open(PublishAlbumActivity.this, isPhoto, isVideo, count));
        recyclerView.setAdapter(mPublishAlbumAdapter);
        refreshAlbum();
    }

    /**
     * Builds one single-key object per item. A video item followed by a photo item gives
     * [{"video": url1}, {"image": url2}]. With no items the array is empty, which is what a
     * title-only post sends.
     */
    private JsonArray getAlbumJsonArray() {
        JsonArray jsonArray = new JsonArray();
        if (mPublishAlbumAdapter.getRealPublishAlbumList() == null || mPublishAlbumAdapter.getRealPublishAlbumList().isEmpty()) {
            return jsonArray;
        }
        JsonObject jsonObject;
        for (PublishAlbum publishAlbum : mPublishAlbumAdapter.getRealPublishAlbumList()) {
            jsonObject = new JsonObject();
            jsonObject.addProperty(1 == publishAlbum.getAlbum().getType() ? KEY_VIDEO : KEY_IMAGE, publishAlbum.getOnlineUrl());
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Maps content to a post type: first item of type 1 gives 3, first item of type 2 gives 2, no
     * items but a title gives 1. If the first item has any other type, the result is -1 even when
     * a title is present.
     */
    private int getDynamicType() {
        if (TextUtils.isEmpty(mTitleET.getText().toString()) && mPublishAlbumAdapter.getRealAlbumCount() == 0) {
            return -1;
        }
        if (mPublishAlbumAdapter.getRealAlbumCount() != 0) {
            // Only the first item decides the type.
            PublishAlbum publishAlbum = mPublishAlbumAdapter.getRealPublishAlbumList().get(0);
            if (1 == publishAlbum.getAlbum().getType()) {
                return 3;
            } else if (2 == publishAlbum.getAlbum().getType()) {
                return 2;
            }
        } else if (!TextUtils.isEmpty(mTitleET.getText().toString())) {
            return 1;
        }
        return -1;
    }

    private void refreshAlbum() {
        // Photos take precedence. When both lists are null or empty, nothing is passed to the
        // adapter.
        if (null != mPublishPhotoList && !mPublishPhotoList.isEmpty()) {
            mPublishAlbumAdapter.addPhoto(mPublishPhotoList);
        } else if (null != mPublishVideoList && !mPublishVideoList.isEmpty()) {
            mPublishAlbumAdapter.addVideo(mPublishVideoList);
        }
    }
}
