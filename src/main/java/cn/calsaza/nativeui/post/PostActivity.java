/*
 * Screen for writing and publishing a post. A post has a title, a city, a map location, a
 * category, and a body made of text, picture, audio, video and linked-video blocks, which
 * PostContentLayout keeps in a TreeMap keyed by position. Toolbar buttons open pickers and
 * dialogs. Their results come back through onActivityResult or as EventBus events handled by the
 * @Subscribe methods. Each media event uploads its file through HNClientFactory and inserts a
 * block at the focused position only on success. clickPost turns the map into a JSON array, checks
 * the required fields in order and submits. The activity is registered with EventBus from onCreate
 * until onDestroy.
 */
package cn.calsaza.nativeui.post;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.R;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.FileCheckUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.city.CitySelectActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnChooseNativeVideoOK;
import cn.calsaza.nativeui.common.event.EventOnFinishVideo;
import cn.calsaza.nativeui.common.event.EventOnPostEditIsEmpty;
import cn.calsaza.nativeui.common.event.EventOnPostSuccess;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.event.EventOnSelectFace;
import cn.calsaza.nativeui.common.event.EventOnSelectPicture;
import cn.calsaza.nativeui.common.event.EventOnSelectPostCategory;
import cn.calsaza.nativeui.common.event.EventOnUploadLinkVideo;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.post.category.PostCategory;
import cn.calsaza.nativeui.post.category.PostCategoryActivity;
import cn.calsaza.nativeui.post.face.Face;
import cn.calsaza.nativeui.post.face.FaceView;
import cn.calsaza.nativeui.post.location.AmapLocationActivity;
import cn.calsaza.nativeui.post.location.BaiduLocationActivity;
import cn.calsaza.nativeui.post.location.GoogleLocationActivity;
import cn.calsaza.nativeui.post.location.Location;
import cn.calsaza.nativeui.post.video.VideoActivity;
import cn.calsaza.nativeui.post.widget.FaceEditText;
import cn.calsaza.nativeui.post.widget.LinkDialogFragment;
import cn.calsaza.nativeui.post.widget.PostContentLayout;
import cn.calsaza.nativeui.post.widget.PostLinkVideoLayout;
import cn.calsaza.nativeui.post.widget.PostPictureLayout;
import cn.calsaza.nativeui.post.widget.PostRecordLayout;
import cn.calsaza.nativeui.post.widget.PostVideoLayout;
import cn.calsaza.nativeui.post.widget.RecordDialogFragment;
import cn.calsaza.nativeui.post.widget.RewardDialogFragment;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.PostResultResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.UploadResp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zxy.tiny.Tiny;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostActivity extends HNBaseActivity {
    /**
     * Set to this in onCreate and used as the Context for every Toast, including those shown from
     * network callbacks.
     */
    Activity mContext;
    static final String TAG = "PostActivity";
    /**
     * One client is shared by the final submit and by every media upload and link lookup.
     */
    private HNClientFactory clientFactory = new HNClientFactory();

    /**
     * Filled only by the REQUEST_CODE_LOCATION branch of onActivityResult; clickPost refuses to
     * submit while it is null.
     */
    private Location mSelectLocation;
    private PostCategory mSelectCategory; //选择的帖子分类
    /**
     * Filled only by onSelectCity, and only for events marked as coming from this screen;
     * clickPost needs it and sends its city id.
     */
    private SiteCityResp mCity;

    /**
     * Passed to CommonUtil.openAlbum, so the album result reaches onActivityResult with this code
     * and is routed to handleReceivePicture.
     */
    public static final int REQUEST_CODE_OPEN_PICTURE = 111; //选择图片回调

    public static final int REQUEST_CODE_LOCATION = 112; //选择位置回调

    public static final int REQUEST_CODE_CITY = 113; //选择城市回调

    private LinearLayout mBottomFunctionLayout; //底部功能区layout

    private EditText mPostTitleET; //输入帖子标题
    private TextView mCategoryNameTV; //帖子分类
    private TextView mCityTV; //所在城市
    private TextView mLocationAddressTV; //位置信息
    PostContentLayout mPostContentLayout;
    private FaceEditText mPostContentET; //正文
    FaceView mFaceView;

    /**
     * 开启发帖页
     *
     * @param context context
     */
    public static void open(Activity context) {
        // A null caller is ignored instead of failing on the Intent constructor.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PostActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registration has to happen before any picker can post an event back. onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_post);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video playback is stopped through a static call on PostVideoLayout whenever the screen
        // leaves the foreground.
        PostVideoLayout.releaseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in onCreate, so events posted after the screen closes
        // no longer reach this instance.
        EventBus.getDefault().unregister(this);
        mPostContentLayout.onDestroy();
    }

    private void initView() {
        //状态栏高度
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // The root is padded by the status bar height so that content starts below the status bar.
        int statusHeight = super.getStatusBarHeight();
        rootLayout.setPadding(0, statusHeight, 0, 0);
        //返回
        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(v -> {
            finish();
            closeSoftKeyboard();
        });
        //表情
        ImageView faceIV = findViewById(R.id.iv_face);
        //图片
        ImageView pictureIV = findViewById(R.id.iv_picture);
        // The chosen image comes back in onActivityResult under REQUEST_CODE_OPEN_PICTURE.
        pictureIV.setOnClickListener(v -> {
            CommonUtil.openAlbum(this, REQUEST_CODE_OPEN_PICTURE);
        });
        //录音
        ImageView recordIV = findViewById(R.id.iv_record);
        recordIV.setOnClickListener(v -> {
            // The recording dialog's result arrives as EventOnRecordFinish, which onRecordFinish
            // handles.
            DialogFragment videoFragment = RecordDialogFragment.newInstance(false);
            videoFragment.show(getFragmentManager(), "linkDialogFragment");
        });
        //视频
        ImageView videoIV = findViewById(R.id.iv_video);
        videoIV.setOnClickListener(v -> {
            // VideoActivity reports back through EventOnFinishVideo or EventOnChooseNativeVideoOK,
            // not through an activity result.
            Intent intent = new Intent(this, VideoActivity.class);
            startActivity(intent);
        });
        //外链视频
        ImageView linkVideoIV = findViewById(R.id.iv_link);
        linkVideoIV.setOnClickListener(v -> {
            // The entered link comes back as EventOnUploadLinkVideo.
            DialogFragment videoFragment = LinkDialogFragment.newInstance();
            videoFragment.show(getFragmentManager(), "linkDialogFragment");
        });
        //打赏
        ImageView rewardIV = findViewById(R.id.iv_reward);
        rewardIV.setOnClickListener(v -> {
            DialogFragment rewardFragment = RewardDialogFragment.newInstance();
            rewardFragment.show(getFragmentManager(), "rewardDialogFragment");
        });
        //发表
        TextView postTV = findViewById(R.id.tv_post);
        postTV.setOnClickListener(v -> {
            clickPost();
        });
        //FaceView
        mFaceView = findViewById(R.id.faceView);
        // faceIV is handed to the FaceView, so the emoji button gets no click handler here.
        mFaceView.setFaceView(faceIV);

        mLocationAddressTV = findViewById(R.id.tv_location_address);
        LinearLayout locationLayout = findViewById(R.id.layout_location);
        locationLayout.setOnClickListener(v -> {
            AppConfigModel appConfig = AccountUtils.getAppConfigs(getApplicationContext());
            // When no app config is stored, the code falls back to "baidu". A map type other than
            // baidu, google or amap makes the tap do nothing.
            final String mapType = appConfig == null ? "baidu" : appConfig.getCurrentMapType();
            //百度地图选择位置
            if ("baidu".equals(mapType)) {
                BaiduLocationActivity.open(this);
            } else if ("google".equals(mapType)) {
                GoogleLocationActivity.open(this);
            } else if ("amap".equals(mapType)) {
                AmapLocationActivity.open(this);
            }
        });

        //帖子分类
        mCategoryNameTV = findViewById(R.id.tv_category);
        LinearLayout postCategoryLayout = findViewById(R.id.layout_post_category);
        postCategoryLayout.setOnClickListener(v -> {
            // The chosen category is delivered by onSelectPostCategory.
            PostCategoryActivity.open(this);
        });

        //城市
        LinearLayout cityLayout = findViewById(R.id.layout_city);
        cityLayout.setOnClickListener(v -> {
            // The true flag marks the request as coming from the post screen. onSelectCity checks
            // that mark and ignores selections made elsewhere.
            CitySelectActivity.open(this, true);
        });
        mCityTV = findViewById(R.id.tv_city);

        //输入标题
        mPostTitleET = findViewById(R.id.et_title);
        mFaceView.setHideToggle(mPostTitleET);
        // The bottom toolbar is hidden while the title has focus, so media can only be inserted
        // while the body is being edited. The listener reads mBottomFunctionLayout only when focus
        // changes, after it has been assigned below.
        mPostTitleET.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mBottomFunctionLayout.setVisibility(View.GONE);
            } else {
                mBottomFunctionLayout.setVisibility(View.VISIBLE);
            }
        });


        //底部功能区
        mBottomFunctionLayout = findViewById(R.id.layout_bottom_function);
        //输入正文
        mPostContentET = findViewById(R.id.et_post_content);
        mFaceView.setHideToggle(mPostContentET);

        mPostContentLayout = findViewById(R.id.layout_post_content);
        //第一个正文输入框在TreeMap中的key为1
        mPostContentLayout.setTagAndAddToViewTable(mPostContentET, 1);

        mPostContentLayout.setOnClickListener(v -> {
            // The last key is taken to be equal to the map size, which holds while keys run from 1
            // without gaps. Tapping empty space in the body therefore focuses the last block and
            // opens the keyboard.
            int key = mPostContentLayout.getViewMap().size();
            View view = mPostContentLayout.getViewMap().get(key);
            view.requestFocus();
            if (mFaceView.getVisibility() == View.VISIBLE) {
                mFaceView.setVisibility(View.GONE);
            }
            //调出软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        });
    }

    /**
     * 点击发表
     */
    private void clickPost() {
        // The map is ordered by key, so the JSON array lists the blocks in on-screen order.
        TreeMap<Integer, View> viewMap = mPostContentLayout.getViewMap();
        //拼接帖子内容json
        JsonArray jsonArray = new JsonArray();
        View view;
        JsonObject jsonObject;
        Log.e(TAG, "map size=" + viewMap.size());
        Object value;
        // Each block becomes a one-property object: text, image, audio, video or iframe. For
        // example, a map {1:"hi", 2:picture, 3:empty text} gives [{"text":"hi"},{"image":url}].
        for (Map.Entry<Integer, View> entry : viewMap.entrySet()) {
            view = entry.getValue();
            //FaceEditText继承自EditText
            if (view instanceof EditText) {
                if (view instanceof FaceEditText) {
                    // getPostText is used for FaceEditText, while a plain EditText uses its raw
                    // text.
                    value = ((FaceEditText) view).getPostText();
                    //最后一个输入框内容为空时不用插入文本的json数据
                    if (TextUtils.isEmpty((String) value) && entry.getKey() == viewMap.size()) {
                        continue;
                    }
                    //是输入框
                    jsonObject = new JsonObject();
                    jsonObject.addProperty("text", (String) value);
                    Log.e(TAG, "text=" + value);
                    jsonArray.add(jsonObject);
                } else {
                    value = ((EditText) view).getText().toString();
                    //最后一个输入框内容为空时不用插入文本的json数据
                    if (TextUtils.isEmpty((String) value) && entry.getKey() == viewMap.size()) {
                        continue;
                    }
                    //是输入框
                    jsonObject = new JsonObject();
                    jsonObject.addProperty("text", (String) value);
                    Log.e(TAG, "text=" + value);
                    jsonArray.add(jsonObject);
                }
            } else if (view instanceof PostPictureLayout) {
                //图片
                value = ((PostPictureLayout) view).getPostUrl();
                jsonObject = new JsonObject();
                jsonObject.addProperty("image", (String) value);
                jsonArray.add(jsonObject);
            } else if (view instanceof PostRecordLayout) {
                //录音
                value = ((PostRecordLayout) view).getPostUrl();
                jsonObject = new JsonObject();
                jsonObject.addProperty("audio", (String) value);
                jsonArray.add(jsonObject);
            } else if (view instanceof PostVideoLayout) {
                //视频
                value = ((PostVideoLayout) view).getPostUrl();
                jsonObject = new JsonObject();
                jsonObject.addProperty("video", (String) value);
                jsonArray.add(jsonObject);
            } else if (view instanceof PostLinkVideoLayout) {
                value = ((PostLinkVideoLayout) view).getVideoLink();
                jsonObject = new JsonObject();
                jsonObject.addProperty("iframe", (String) value);
                jsonArray.add(jsonObject);
            }
        }

        //判断是否登录
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        if (null == hnUserInfo) {
            Toast.makeText(mContext, R.string.toast_please_login_first, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mCity == null) {
            Toast.makeText(mContext, R.string.toast_forget_to_choose_city, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mSelectLocation == null) {
            Toast.makeText(mContext, R.string.toast_forget_to_choose_location, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mSelectCategory == null) {
            Toast.makeText(mContext, R.string.toast_forget_to_choose_category, Toast.LENGTH_SHORT).show();
            return;
        }

        String title = mPostTitleET.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(mContext, R.string.toast_please_fill_in_post_title, Toast.LENGTH_SHORT).show();
            return;
        }

        String content = mPostContentET.getText().toString();
        // A body counts as empty only when it still holds just the first text box and that box is
        // blank. Any inserted media block makes the size greater than 1 and passes this check.
        if ((mPostContentLayout.getViewMap().size() == 1) && TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, R.string.toast_please_add_content, Toast.LENGTH_SHORT).show();
            return;
        }

        // The stored user id is a string. It is parsed to an int here, so a value that is not
        // numeric makes parseInt throw.
        int userId = Integer.parseInt(hnUserInfo.getUserId());
        clientFactory.post(userId, title, mSelectLocation, mSelectCategory,
                mCity.getCityId(), jsonArray, new HNCallback<PostResultResp, HNError>() {
                    @Override
                    public void onFail(HNError error) {
                        Logger.i(TAG + " postTieBa failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                        Toast.makeText(mContext, error.msg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(PostResultResp resultResp) {
                        Toast.makeText(mContext, "发表成功！", Toast.LENGTH_SHORT).show();
                        PostResultResp.PostInfo postInfo = resultResp.getPostInfo();
                        String status = postInfo.getStatus();
                        String postUrl = postInfo.getUrl();
                        // The screen is closed on success before the status is checked. Only a
                        // "pay" status forwards the post URL through EventOnPostSuccess.
                        finish();
                        if (status.equals("pay")) {
                            EventBus.getDefault().post(new EventOnPostSuccess(postUrl));
                        }

                    }
                });

    }

    /**
     * 处理图片
     */
    private void handleReceivePicture(Intent data) {
        if (data == null) {
            return;
        }
        final Uri uri = data.getData();

        if (uri == null) {
            return;
        }

        // The MediaStore lookup runs on the thread pool. Its result returns through
        // EventOnSelectPicture, which is delivered to onSelectPicture on the main thread.
        Runnable runnable = () -> {
            String[] projection = {MediaStore.Images.Media.DATA};
            //根据uri去查询image数据源
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return;
            }
            // Only the first row is read, because a single-item content URI is expected to match
            // one row.
            cursor.moveToFirst();

            //获得image的地址
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String picturePath = cursor.getString(columnIndex);

            //游标关闭
            cursor.close();
            EventBus.getDefault().post(new EventOnSelectPicture(picturePath));
        };

        ThreadPoolManager.getInstance().submit(runnable);
    }

    /**
     * 获取post content中焦点View的Position
     *
     * @return int
     */
    final int getFocusPosition() {
        // findFocus() returns null when nothing inside the content layout has focus. Callers reach
        // it after an upload returns, so focus may have moved to the title box by then; that is
        // taken as no tag.
        View focusView = mPostContentLayout.findFocus();
        // Content views are tagged with their TreeMap key. A null focus or a null tag both count
        // as position 1.
        Object tag = focusView == null ? null : focusView.getTag();
        int focusPosition;
        if (tag == null) {
            focusPosition = 1;
            // For the fallback, focus is moved to the first body box, so the next insertion point
            // matches the value returned.
            mPostContentET.requestFocus();
        } else {
            focusPosition = (int) tag;
        }
        return focusPosition;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before the request code is looked at.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_OPEN_PICTURE: {
                //图片
                handleReceivePicture(data);
                break;
            }

            case REQUEST_CODE_LOCATION: {
                //位置数据选择回调
                mSelectLocation = data.getParcelableExtra("cn.calsaza.nativeui.post.location.location");
                mSelectLocation.setLatitude(mSelectLocation.getLatitude());
                mSelectLocation.setLongitude(mSelectLocation.getLongitude());
                if (mSelectLocation != null) {
                    mLocationAddressTV.setText(mSelectLocation.getLocationName());
                }
                break;
            }

            default: {
                break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPicture(EventOnSelectPicture event) {
        Toast.makeText(mContext, R.string.toast_uploading_picture, Toast.LENGTH_SHORT).show();
        final String picturePath = event.getPicturePath();
        //压缩图片，压缩失败时使用原图路径
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // Tiny compresses the file, and the upload uses the compressed file when that succeeds.
        // The same file is also decoded into the Bitmap that the inserted block displays.
        Tiny.getInstance().source(picturePath).asFile().withOptions(options).
                compress((isSuccess, outfile, t) -> {
                    String filePath = isSuccess ? outfile : picturePath;
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    final byte[] bytes = FileKit.fileToStream(filePath);
                    clientFactory.postPictures(bytes, new HNCallback<String, HNError>() {
                        @Override
                        public void onFail(HNError error) {
                            Toast.makeText(mContext, R.string.toast_uploading_failed, Toast.LENGTH_SHORT).show();
                            Logger.i(TAG + ", errCode:" + error.code() + "  errMsg:" + error.msg());
                        }

                        @Override
                        public void onSuccess(String imageUrl) {

                            // Position is read when the upload finishes, not when the picture was
                            // chosen, so the block lands wherever the body focus is at that
                            // moment.
                            mPostContentLayout.insertPicture(mFaceView, bitmap, getFocusPosition(), imageUrl);
                        }
                    });
                });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordFinish(EventOnRecordFinish event) {
        Toast.makeText(mContext, R.string.toast_uploading_audio, Toast.LENGTH_SHORT).show();
        final String recordPath = event.getRecordPath();
        // The whole recording is read into memory and uploaded in one request.
        final byte[] bytes = FileKit.fileToStream(recordPath);
        clientFactory.postAudio(bytes, new HNCallback<UploadResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", post audio failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                Toast.makeText(mContext, R.string.toast_uploading_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(UploadResp uploadResp) {
                Logger.i(TAG + "recordPath:" + recordPath);
                // If the response's web URL is empty, the local recording path is passed in its
                // place. The response's url is passed as the final argument.
                mPostContentLayout.insertRecord(mFaceView, event.getRecordTime(),
                        TextUtils.isEmpty(uploadResp.getWebUrl()) ? recordPath : uploadResp.getWebUrl(), getFocusPosition(), uploadResp.getUrl());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoFinish(EventOnFinishVideo event) {
        Toast.makeText(mContext, R.string.toast_uploading_video, Toast.LENGTH_SHORT).show();
        final String videoPath = event.getVideoPath();
        final Bitmap videoImage = event.getVideoImage();
        // A recorded video is uploaded without the size check that onChooseNativeVideoOK applies
        // to a video picked from storage.
        final byte[] bytes = FileKit.fileToStream(videoPath);
        clientFactory.postVideo(bytes, new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", post video failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                Toast.makeText(mContext, R.string.toast_uploading_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String videoUrl) {
                mPostContentLayout.insertVideo(PostActivity.this, mFaceView, videoPath, videoImage, getFocusPosition(), videoUrl);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseNativeVideoOK(EventOnChooseNativeVideoOK event) {
        final String videoPath = event.getVideoPath();
        final Bitmap videoImage = event.getVideoImage();
        // An oversized video is rejected before anything is read or uploaded.
        if (!FileCheckUtils.isNormalVideo(videoPath)) {
            Toast.makeText(mContext, "视频文件太大！", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(mContext, R.string.toast_uploading_video, Toast.LENGTH_SHORT).show();
        final byte[] bytes = FileKit.fileToStream(videoPath);
        clientFactory.postVideo(bytes, new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", post video failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                Toast.makeText(mContext, R.string.toast_uploading_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String videoUrl) {
                mPostContentLayout.insertVideo(PostActivity.this, mFaceView, videoPath, videoImage, getFocusPosition(), videoUrl);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectFace(EventOnSelectFace event) {
        Face face = event.getFace();
        // The cast happens before the instanceof test, and only a FaceEditText receives the emoji.
        EditText focusView = (EditText) mPostContentLayout.findFocus();
        if (focusView instanceof FaceEditText) {
            ((FaceEditText) focusView).insertFace(face);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadLinkVideo(EventOnUploadLinkVideo event) {
        String url = event.getUrl();
        // A blank link is rejected locally. Otherwise the server resolves the link, and the URL it
        // returns becomes the iframe block.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, "视频地址不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(mContext, R.string.toast_parse_link, Toast.LENGTH_SHORT).show();
        clientFactory.getPostVideoUrl(url, new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", post videoLink failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                Toast.makeText(mContext, R.string.toast_parse_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String videoUrl) {
                mPostContentLayout.insertLinkVideo(mFaceView, videoUrl, getFocusPosition());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPostCategory(EventOnSelectPostCategory event) {
        // The label and the field are updated together, and clickPost depends on the field being
        // set.
        mCategoryNameTV.setText(event.getCategory().getCategoryName());
        mSelectCategory = event.getCategory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostEditIsEmpty(EventOnPostEditIsEmpty event) {
        // When the focused text box reports that it is empty, it is merged into the previous box
        // only if that box is also text. For example, with focus at 3 and text at 2, focus moves
        // to 2 and box 3 is removed. If 2 is a picture, nothing changes.
        int focusPosition = getFocusPosition();
        View focusView = mPostContentLayout.getViewMap().get(focusPosition);
        View preFocusView = mPostContentLayout.getViewMap().get(focusPosition - 1);
        if ((focusView instanceof FaceEditText) && (preFocusView instanceof FaceEditText)) {
            // Focus is moved before removing the box, so focus is never left on a view that has
            // just been taken out of the layout.
            preFocusView.requestFocus();
            mPostContentLayout.removePostEditText(focusPosition);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // City selections made for other screens are ignored, and a null city leaves the previous
        // choice and label in place.
        if (event.isFromPost()) {
            mCity = event.getSiteCity();
            if (mCity != null) {
                mCityTV.setText(mCity.getChineseName());
            }
        }
    }


}
