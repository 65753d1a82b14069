/*
 * Runs a camera screen that records a short video in segments, or takes a single photo, through
 * the Aliyun recorder. The finished file goes to the publish screen, or in the auth mode the video
 * is uploaded. The two static open methods set three boolean extras, and onCreate reads them
 * before wiring the buttons, so they decide which gestures exist at all. Button listeners drive
 * the recorder and a set of state flags, and the RecordCallback reports clip progress, completion,
 * the merged file and the photo. Filter and beauty choices arrive as EventBus events handled on
 * the main thread. onDestroy releases the recorder, the media scanner and the event subscription.
 */
package cn.calsaza.nativeui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnSelectBeauty;
import cn.calsaza.nativeui.common.event.EventOnSelectFilter;
import cn.calsaza.nativeui.common.event.EventOnShortVideoDialogCancel;
import cn.calsaza.nativeui.common.event.EventOnTurnOffBeauty;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.dynamic.dialog.AlbumInProcessDialogFragment;
import cn.calsaza.nativeui.dynamic.dialog.BeautyDialogFragment;
import cn.calsaza.nativeui.dynamic.dialog.FilterDialogFragment;
import cn.calsaza.nativeui.dynamic.helper.AlbumUtils;
import cn.calsaza.nativeui.dynamic.model.Album;
import cn.calsaza.nativeui.dynamic.model.PublishAlbum;
import cn.calsaza.nativeui.dynamic.widget.OrientationDetector;
import cn.calsaza.nativeui.dynamic.widget.RecordTimelineView;
import cn.calsaza.nativeui.dynamic.widget.ShortVideoGLSurfaceView;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.HNDTO;
import cn.calsaza.nativeui.server.task.CopyAliAssetsTask;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.recorder.AliyunRecorderCreator;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.effect.EffectFilter;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShortVideoRecordActivity extends HNBaseActivity {

    /**
     * Intent extra keys read once by initData; they are the only way callers choose photo, video
     * or auth-video mode.
     */
    private static final String EXTRA_IS_PHOTO_CAPTURE =
            "cn.calsaza.nativeui.video.ShortVideoRecordActivity.isPhotoCapture";
    private static final String EXTRA_IS_VIDEO_CAPTURE =
            "cn.calsaza.nativeui.video.ShortVideoRecordActivity.isVideoCapture";
    private static final String EXTRA_IS_AUTH_VIDEO_CAPTURE =
            "cn.calsaza.nativeui.video.ShortVideoRecordActivity.isAuthVideoCapture";
    /**
     * The what code of the only message ShortVideoRecordHandler handles, sent from onPictureBack
     * once the photo file is saved.
     */
    private static final int MSG_PHOTO_CAPTURE = 201;
    /**
     * Milliseconds, so 15 seconds in all; the same value caps both the timeline view and the clip
     * manager, keeping the bar and the recorder's cutoff in step.
     */
    public static final int VIDEO_MAX_DURATION = 15000;
    final String TAG = ShortVideoRecordActivity.class.getSimpleName();
    /**
     * Also in milliseconds (3 seconds), and given to both the timeline view and the clip manager.
     */
    private final int VIDEO_MIN_DURATION = 3000;
    /**
     * Replaced in every onCreate; photo results and the merged-video retry are posted through it,
     * and onDestroy clears its queue.
     */
    private static ShortVideoRecordHandler mHandler;
    private Activity mActivity;
    private ImageView mFlashIV;
    private ImageView mBeautyIV;
    private String mPhotoCapturePath; // 智能美拍录制的图片路径
    private String mVideoPath; // 智能美拍录制视频的路径
    private boolean mIsWaitingVideo; // OK was tapped before the merged video was there
    private String mVideoAssetsPath; // ali 视频拍摄 assets 中路径
    private ImageView mVideoOKIV;
    private AliyunIRecorder mRecorder;
    private AliyunIClipManager mClipManager;
    private ImageView mRecordIV; // 录制按钮
    private ShortVideoGLSurfaceView mShortVideoSurface; // 拍摄界面
    private RelativeLayout mTopToolLayout; // 拍摄界面顶部工具栏
    private RecordTimelineView mRecordTimelineView; //  录制时的时间轴
    private ImageView mDeleteBackIV; // 删除按钮
    private boolean mIsInRecord = false; // 是否在录制视频中
    private boolean mIsInPhotoCapture = false; // 是否在美拍-录制图片中
    private boolean mIsConfirmDeleteBack = false; // 是否已选中最后一个片段，再次点击删除
    /**
     * The level the beauty dialog opens with; setBeautyLevel multiplies it by 25 before it reaches
     * the recorder.
     */
    private int mBeautyLevel = 3; // 美颜等级
    private final VideoQuality mQualityMode = VideoQuality.SSD;
    /**
     * Chosen in initAliVideoSDK from the camera count, then flipped only by switchCamera; flash
     * handling and rotation both read it.
     */
    private CameraType mCameraType;
    private FlashType mFlashType = FlashType.OFF;
    private ImageView mSwitchCameraIV;
    private LinearLayout mRecordRateLayout; // 录制速度layout
    private LinearLayout mFilterLayout; // 滤镜、贴纸layout
    private OrientationDetector mOrientationDetector;
    /**
     * Last rotation pushed to the recorder by the orientation listener, in the 0/90/180/270 set
     * that getPictureRotation returns.
     */
    private int rotation; // 图片旋转角度
    private TextView mRecordDurationTV; // 录制时长tv
    /**
     * Set by onMaxDuration and cleared in the next onComplete.
     */
    private boolean mIsOnMaxDuration = false; // 是否到达最大录制时长 true 达到 false 未达到
    /**
     * Set when a photo has been saved; onResume then keeps the preview stopped, and onStop leaves
     * the widgets as they are.
     */
    private boolean mIsPhotoCapturePause = false; // 是否 美拍-录制图片 暂停 true 暂停中 false 未暂停
    /**
     * Set on finger-up or at max duration; the next onProgress call then stops the current
     * segment.
     */
    private boolean mIsVideoPause = false; // 是否 美拍-录制视频 暂停 true 暂停中 false 未暂停
    private boolean mIsPhotoCapture = true; // 能否拍照
    private boolean mIsVideoCapture = true; // 能否录像
    private boolean mIsInAuthVideoCapture = false; // 是否在录制认证视频
    /**
     * Connected at the end of initAliVideoSDK, used in onFinish and disconnected in onDestroy.
     */
    private MediaScannerConnection mMediaScanner;

    public ShortVideoRecordActivity() {
    }

    /**
     * Starts the normal mode; a null activity is a no-op, and the auth extra is forced to false.
     */
    public static void open(Activity activity, boolean isVideoCapture, boolean isPhotoCapture) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ShortVideoRecordActivity.class);
        intent.putExtra(EXTRA_IS_PHOTO_CAPTURE, isPhotoCapture);
        intent.putExtra(EXTRA_IS_VIDEO_CAPTURE, isVideoCapture);
        intent.putExtra(EXTRA_IS_AUTH_VIDEO_CAPTURE, false);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an instance already in the task to the front
        // instead of creating a new one, in which case onCreate and initData do not run again.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * Auth mode: video only, no photo tap, and the OK button uploads the clip rather than opening
     * the publish screen.
     */
    public static void openWithAuthVideo(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ShortVideoRecordActivity.class);
        intent.putExtra(EXTRA_IS_PHOTO_CAPTURE, false);
        intent.putExtra(EXTRA_IS_VIDEO_CAPTURE, true);
        intent.putExtra(EXTRA_IS_AUTH_VIDEO_CAPTURE, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_short_video_record);
        // Created before initAliVideoSDK, because the record callbacks post to it.
        mHandler = new ShortVideoRecordHandler(Looper.getMainLooper(), this);
        // Must run before initView, since the long-press and click listeners are attached only
        // when mIsVideoCapture or mIsPhotoCapture is true.
        initData();
        initOrientationDetector();
        initView();
        // Comes after initView because setDisplayView needs mShortVideoSurface, and before
        // onResume, which calls startPreview on mRecorder.
        initAliVideoSDK();
        mShortVideoSurface.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a taken photo is waiting for OK or delete, the preview stays stopped on return;
        // otherwise it restarts.
        if (mIsPhotoCapturePause) {
            mRecorder.stopPreview();
        } else {
            mRecorder.startPreview();
        }
        // Orientation tracking runs only while the screen is resumed; onStop disables it again.
        if (mOrientationDetector != null && mOrientationDetector.canDetectOrientation()) {
            mOrientationDetector.enable();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends any running segment and the preview, so a later onResume starts
        // from a stopped recorder.
        mRecorder.stopRecording();
        mRecorder.stopPreview();
        if (mOrientationDetector != null) {
            mOrientationDetector.disable();
        }
        // When a photo or a video is paused, the visible controls are left as they were; otherwise
        // the toolbars are restored while OK and delete are hidden.
        if (mIsPhotoCapturePause || mIsVideoPause) {

        } else {
            hideAllWidget(false);
            mVideoOKIV.setVisibility(View.GONE);
            mDeleteBackIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Clears pending MSG_PHOTO_CAPTURE messages and posted clicks so they cannot reach this
        // activity's views after teardown.
        mHandler.removeCallbacksAndMessages(null);

        // An unfinished segment is cancelled rather than finished, so no merged file is produced
        // for it.
        if (mIsInRecord) {
            mRecorder.cancelRecording();
            mIsInRecord = false;
        }

        mShortVideoSurface.setVisibility(View.INVISIBLE);
        if (mOrientationDetector != null) {
            mOrientationDetector.setOrientationChangedListener(null);
            mOrientationDetector.disable();
        }
        if (mRecorder != null) {
            // 清除会话
            mRecorder.getClipManager().deleteAllPart();
        }

        // 关闭拍摄和预览; the recorder is destroyed only after it is no longer used.
        mRecorder.stopRecording();
        mRecorder.stopPreview();
        mRecorder.destroy();
        // Pairs with the connect call at the end of initAliVideoSDK.
        mMediaScanner.disconnect();
        // Releases the shared instance that getRecorderInstance handed out in initAliVideoSDK.
        AliyunRecorderCreator.destroyRecorderInstance();

        if (!TextUtils.isEmpty(mPhotoCapturePath)) {
            mPhotoCapturePath = null;
        }
    }

    private void initData() {
        // Without an intent the defaults stay in place: photo and video allowed, auth mode off.
        // The same defaults apply to any missing extra.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        this.mIsPhotoCapture = intent.getBooleanExtra(EXTRA_IS_PHOTO_CAPTURE, true);
        this.mIsVideoCapture = intent.getBooleanExtra(EXTRA_IS_VIDEO_CAPTURE, true);
        this.mIsInAuthVideoCapture = intent.getBooleanExtra(EXTRA_IS_AUTH_VIDEO_CAPTURE, false);
    }

    private void initView() {
        // Runs first so mRecordRateLayout is set before the other listeners hide or show it.
        initRateCheck();

        // 关闭按钮
        ImageView rightTopOffIV = findViewById(R.id.iv_video_off);
        // Closing goes through finish, so onStop and onDestroy do the recorder cleanup.
        rightTopOffIV.setOnClickListener(view -> mActivity.finish());

        // 美颜
        mBeautyIV = findViewById(R.id.iv_beauty);
        // Each tap turns beauty on, which resets the recorder to level 3, and then opens the
        // dialog at the stored mBeautyLevel; the dialog's choice comes back through
        // onSelectBeauty.
        mBeautyIV.setOnClickListener(view -> {
            turnOnBeauty(true);
            BeautyDialogFragment dialogFragment = BeautyDialogFragment.newInstance(mBeautyLevel);
            dialogFragment.show(mActivity);
        });

        // 闪光灯
        mFlashIV = findViewById(R.id.iv_flash);
        mFlashIV.setOnClickListener(view -> operateFlash());

        // 切换前置相机、后置相机
        this.mSwitchCameraIV = findViewById(R.id.iv_switch_camera);
        this.mSwitchCameraIV.setOnClickListener(view -> switchCamera());

        // 录制
        mRecordIV = findViewById(R.id.iv_record);
        // 长按
        if (mIsVideoCapture) {
            // A long press starts or resumes a segment; each new segment gets its own output path
            // in startRecordVideo.
            mRecordIV.setOnLongClickListener(view -> {

                // mIsInPhotoCapture = true，说明 美拍 正在拍摄图片
                if (mIsInPhotoCapture) {
                    // Returning false leaves the long press unconsumed while a photo is in
                    // progress.
                    return false;
                }

                mIsInRecord = true;
                mIsVideoPause = false;
                mTopToolLayout.setVisibility(View.GONE);
                mRecordRateLayout.setVisibility(View.GONE);
                mFilterLayout.setVisibility(View.GONE);
                mDeleteBackIV.setVisibility(View.GONE);
                mVideoOKIV.setVisibility(View.GONE);
                startRecordVideo();
                // Consuming the long press keeps the click listener from also taking a photo.
                return true;
            });
            // 手指抬起
            mRecordIV.setOnTouchListener((view, event) -> {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mIsInRecord) {
                        mIsVideoPause = true;
                    }
                }

                // Returning false lets the view still detect the long press and the click.
                return false;
            });
        }
        if (mIsPhotoCapture) {
            // 点击
            mRecordIV.setOnClickListener(view -> {
                // 未在录制视频中，并且未在拍照中 才触发
                if (!mIsInRecord && !mIsInPhotoCapture) {
                    mIsInPhotoCapture = true;
                    // The bitmap arrives later in onPictureBack. Until MSG_PHOTO_CAPTURE is
                    // handled, every control including the record button is disabled, so a second
                    // tap cannot start another photo.
                    mRecorder.takePhoto(true);
                    mFlashIV.setEnabled(false);
                    mSwitchCameraIV.setEnabled(false);
                    mBeautyIV.setEnabled(false);
                    mFilterLayout.setEnabled(false);
                    mRecordRateLayout.setEnabled(false);
                    mRecordIV.setEnabled(false);
                }
            });
        }

        // 删除上次录制片段
        mDeleteBackIV = findViewById(R.id.iv_delete_back);
        // Delete works in two modes: while recording it removes segments, and after a photo it
        // discards the saved image and returns to the preview.
        mDeleteBackIV.setOnClickListener(view -> {

            // 正在录制视频
            if (mIsInRecord) {
                // 先全选最后一个片段，再次点击删除
                if (!mIsConfirmDeleteBack) {
                    // The first tap only highlights the last segment and the second tap removes
                    // it, both from the timeline and from the clip manager, so the two stay in the
                    // same order.
                    mRecordTimelineView.selectLast();
                    mIsConfirmDeleteBack = true;
                } else {
                    mRecordTimelineView.deleteLast();
                    // 删除最后一个片段
                    mRecorder.getClipManager().deletePart();
                    mIsConfirmDeleteBack = false;
                }

                // 如果全部视频片段都已删除，则隐藏如下布局
                if (mRecorder.getClipManager().getPartCount() <= 0) {
                    mVideoOKIV.setVisibility(View.GONE);
                    mDeleteBackIV.setVisibility(View.GONE);
                    mIsInRecord = false;
                }
            }
            else if (mIsInPhotoCapture) {
                // 删除刚保存的图片
                AlbumUtils.deleteAlbum(mActivity, mPhotoCapturePath);

                mTopToolLayout.setVisibility(View.VISIBLE);
                mFilterLayout.setVisibility(View.VISIBLE);
                mRecordRateLayout.setVisibility(View.VISIBLE);
                mVideoOKIV.setVisibility(View.GONE);
                mDeleteBackIV.setVisibility(View.GONE);

                mIsInPhotoCapture = false;
                mIsPhotoCapturePause = false;
                // Clearing mIsPhotoCapturePause first means a later onResume also restarts the
                // preview.
                mRecorder.startPreview();
            }
        });


        // 完成（点击确定，录制视频）
        mVideoOKIV = findViewById(R.id.iv_ok);
        // OK has three outcomes: finish or await the merged video, open the publish screen with
        // the photo, or do nothing when neither flag is set.
        mVideoOKIV.setOnClickListener(view -> {
            // 录制视频
            if (mIsInRecord || mIsWaitingVideo) {
                // finishRecording merges the parts, and the merged path arrives asynchronously in
                // onFinish, so mVideoPath is often still empty right after this.
                if (mIsInRecord) {
                    mIsInRecord = false;
                    // 合并视频文件
                    mRecorder.finishRecording();
                    // 清除会话
                    mRecorder.getClipManager().deleteAllPart();
                }

                // 未生成视频，显示进度 dialog; onFinish taps OK again when the merged video is there.
                if (TextUtils.isEmpty(mVideoPath)) {
                    AlbumInProcessDialogFragment.newInstance().show(this);
                    mIsWaitingVideo = true;
                    return;
                } else {
                    // 已生成视频，直接跳转至动态 发布 页面
                    Album album = new Album();
                    album.setPath(mVideoPath);
                    album.setType(1);
                    List<PublishAlbum> videoAlbumList = new ArrayList<>();
                    PublishAlbum filterAlbum = new PublishAlbum(101, album);
                    videoAlbumList.add(filterAlbum);

                    // 如果是约吧认证，仅上传到服务器
                    if (mIsInAuthVideoCapture) {
                        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
                        if (hnUserInfo == null) {
                            return;
                        }
                        // Integer.parseInt throws NumberFormatException if the stored user id is
                        // not a plain decimal integer.
                        int userId = Integer.parseInt(hnUserInfo.getUserId());
                        byte[] videoStream = FileKit.fileToStream(mVideoPath);
                        // The whole file is read into memory and sent as bytes. The activity
                        // finishes right after this call without waiting for either callback.
                        new HNClientFactory().uploadDatingAuthVideo(userId, videoStream, new HNCallback<HNDTO.DatingAuthVideoUpload, HNError>() {
                            @Override
                            public void onSuccess(HNDTO.DatingAuthVideoUpload datingAuthVideoUpload) {}

                            @Override
                            public void onFail(HNError e) {}
                        });
                    } else {
                        // 跳转至发送动态页面
                        PublishAlbumActivity.openWithVideo(this, videoAlbumList);
                    }
                }

                // Reached after either handoff, after the auth upload has been started, and also
                // on the retry pass; the early returns above skip it.
                mVideoOKIV.setVisibility(View.GONE);
                mDeleteBackIV.setVisibility(View.GONE);

                mActivity.finish();
            } else if (mIsInPhotoCapture) {
                mIsInPhotoCapture = false;
                mIsPhotoCapturePause = false;

                // 未生成图片，显示进度 dialog
                if (TextUtils.isEmpty(mPhotoCapturePath)) {
                    AlbumInProcessDialogFragment.newInstance().show(this);
                } else {
                    // 已生成图片，直接跳转至动态 发布 页面
                    Album album = new Album();
                    album.setPath(mPhotoCapturePath);
                    album.setType(2);
                    List<PublishAlbum> photoAlbumList = new ArrayList<>();
                    PublishAlbum filterAlbum = new PublishAlbum(100, album);
                    photoAlbumList.add(filterAlbum);

                    PublishAlbumActivity.openWithPhoto(this, photoAlbumList);

                    mActivity.finish();
                }
            }

        });

        // 顶部layout
        this.mTopToolLayout = findViewById(R.id.layout_top_tool);

        // 录制时帧进度 View
        this.mRecordTimelineView = findViewById(R.id.record_timeline);
        // Four color resources styling the timeline; their roles are defined by
        // RecordTimelineView.
        mRecordTimelineView.setColor(R.color.color_red_ff1f72, R.color.color_red_59ff1f72,
                R.color.color_black_0d0d0d, R.color.color_grey_800d0d0d);
        mRecordTimelineView.setMaxDuration(VIDEO_MAX_DURATION);
        mRecordTimelineView.setMinDuration(VIDEO_MIN_DURATION);

        // 录制时长 TextView
        this.mRecordDurationTV = findViewById(R.id.tv_record_duration);
        // Hidden at start; onProgress shows it with the running total while a segment records.
        hideRecordDuration(true, 0);

        // 展示内容的 SurfaceView
        mShortVideoSurface = findViewById(R.id.surface_short_video);

        // 滤镜、贴纸
        this.mFilterLayout = findViewById(R.id.layout_filter);
        // Opening the filter dialog hides every control, but when video is paused OK and delete
        // stay visible so the recorded parts can still be finished or removed.
        mFilterLayout.setOnClickListener(view -> {
            if (mIsVideoPause) {
                hideAllWidget(true);
                this.mVideoOKIV.setVisibility(View.VISIBLE);
                this.mDeleteBackIV.setVisibility(View.VISIBLE);
            } else {
                hideAllWidget(true);
            }
            FilterDialogFragment filterDialogFragment = FilterDialogFragment.newInstance();
            filterDialogFragment.show(mActivity);
        });
    }

    private void initAliVideoSDK() {
        // A shared instance that must be released with destroyRecorderInstance, as onDestroy does.
        mRecorder = AliyunRecorderCreator.getRecorderInstance(mActivity);
        mRecorder.setDisplayView(mShortVideoSurface);
        mRecorder.setOnFrameCallback(new OnFrameCallBack() {
            @Override
            public Camera.Size onChoosePreviewSize(List<Camera.Size> supportedSizes, Camera.Size preferredPreviewSizeForVideo) {
                return null;
            }

            @Override
            public void onFrameBack(byte[] bytes, int width, int height, Camera.CameraInfo info) {

            }

            @Override
            public void openFailed() {

            }
        });
        // Both texture callbacks return the id they receive, so every frame reaches the encoder
        // and display unchanged.
        mRecorder.setOnTextureIdCallback(new OnTextureIdCallBack() {
            @Override
            public int onTextureIdBack(int textureId, int width, int height, float[] matrix) {
                    /*
                      此处不对图像做处理，仍是输入的纹理
                     */
                return textureId;
            }

            @Override
            public int onScaledIdBack(int textureId, int width, int height, float[] matrix) {
                return textureId;
            }
        });

        // Starts the asset copy in the background; mVideoAssetsPath, which onSelectFilter builds
        // filter paths from, is set only when that copy succeeds.
        initAssetPath();
        mClipManager = mRecorder.getClipManager();
        // 设置最大、最小时长（ms）
        // 视频总长度 VIDEO_MAX_DURATION
        mClipManager.setMinDuration(VIDEO_MIN_DURATION);
        mClipManager.setMaxDuration(VIDEO_MAX_DURATION);

        // Portrait 720 by 1280 output size for the recorded video.
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setVideoWidth(720);
        mediaInfo.setVideoHeight(1280);
        mRecorder.setMediaInfo(mediaInfo);

        int cameraCount = mRecorder.getCameraCount();
        // With a single camera the back one is used; otherwise recording starts on the front
        // camera.
        this.mCameraType = cameraCount == 1 ? CameraType.BACK : CameraType.FRONT;

        mRecorder.setCamera(mCameraType);
        // Starts with flash off, matching the initial mFlashType and the flash icon.
        mRecorder.setLight(mFlashType);

        // 设置关键帧间隔
        mRecorder.setGop(5);
        // 设置视频码率
        mRecorder.setVideoBitrate(0);
        // 设置视频质量
        mRecorder.setVideoQuality(mQualityMode);
        // 设置对焦方式
        mRecorder.setFocusMode(0);

        // 设置是否需要人脸识别（耗能源）
        mRecorder.needFaceTrackInternal(true);

        // 设置录制回调，包括视频和图片的录制
        mRecorder.setRecordCallback(new RecordCallback() {
            @Override
            public void onComplete(final boolean validClip, final long clipDuration) {
                if (mIsOnMaxDuration) {
                    mIsOnMaxDuration = false;
                }
                // 如果是有效的片段，改变时间进度条状态，
                // 否则重置进度条
                if (validClip) {
                    mRecordTimelineView.setDuration((int) clipDuration);
                    mRecordTimelineView.clipComplete();
                } else {
                    mRecordTimelineView.setDuration(0);
                }
            }

            @Override
            public void onFinish(final String path) {
                mVideoPath = path;
                if (mIsWaitingVideo) {
                    mHandler.post(() -> mVideoOKIV.performClick());
                }
                // The new file is scanned so that it appears in media queries. This relies on
                // mMediaScanner, which is connected at the end of initAliVideoSDK.
                mMediaScanner.scanFile(path, "video/mp4");
                mClipManager.deleteAllPart();
            }

            @Override
            public void onProgress(final long duration) {
                // The pause flag raised by finger-up is acted on here, the first progress report
                // after release, which restores the controls and stops the segment.
                if (mIsVideoPause) {
                    hideRecordDuration(true, 0);
                    mTopToolLayout.setVisibility(View.VISIBLE);
                    mRecordRateLayout.setVisibility(View.VISIBLE);
                    mFilterLayout.setVisibility(View.VISIBLE);
                    mDeleteBackIV.setVisibility(View.VISIBLE);
                    mVideoOKIV.setVisibility(View.VISIBLE);

                    pauseRecordVideo();
                } else {
                    mRecordTimelineView.setDuration((int) duration);
                    long ms = mClipManager.getDuration() + duration;
                    hideRecordDuration(false, ms);
                }
            }

            @Override
            public void onMaxDuration() {
                mIsOnMaxDuration = true;
                mIsVideoPause = true;
                hideRecordDuration(true, 0);
                mTopToolLayout.setVisibility(View.VISIBLE);
                mRecordRateLayout.setVisibility(View.VISIBLE);
                mFilterLayout.setVisibility(View.VISIBLE);
                mDeleteBackIV.setVisibility(View.VISIBLE);
                mVideoOKIV.setVisibility(View.VISIBLE);
                pauseRecordVideo();
            }

            @Override
            public void onPictureBack(final Bitmap bitmap) {
                // Saves the bitmap and keeps its path for OK or delete. UI changes go through the
                // handler, which runs them on the main looper.
                mPhotoCapturePath = AlbumUtils.getSavedPhotoPath(ShortVideoRecordActivity.this.mActivity, bitmap);
                mIsPhotoCapturePause = true;
                mHandler.sendEmptyMessage(MSG_PHOTO_CAPTURE);
            }

            @Override
            public void onError(int errorCode) {

            }

            @Override
            public void onInitReady() {
            }

            @Override
            public void onDrawReady() {
            }

            @Override
            public void onPictureDataBack(byte[] data) {

            }
        });

        // Connected last, after the callbacks are set; onFinish uses it to scan each merged file.
        mMediaScanner = new MediaScannerConnection(mActivity, null);
        mMediaScanner.connect();
    }

    private void initOrientationDetector() {
        this.mOrientationDetector = new OrientationDetector(mActivity);
        // Each orientation change recomputes the rotation and pushes it to the recorder.
        // startRecordVideo also sets it at the start of every segment.
        this.mOrientationDetector.setOrientationChangedListener(() -> {
            ShortVideoRecordActivity.this.rotation = ShortVideoRecordActivity.this.getPictureRotation();
            mRecorder.setRotation(ShortVideoRecordActivity.this.rotation);
        });
    }

    /**
     * Maps the detector's orientation into four 90-wide bands. For example 100 gives 180, 170
     * gives 270, 250 gives 0, and anything below 45 or from 315 up gives 90.
     */
    private int getPictureRotation() {
        int orientation = mOrientationDetector.getOrientation();
        int rotation = 90;
        if (orientation >= 45 && orientation < 135) {
            rotation = 180;
        }
        if (orientation >= 135 && orientation < 225) {
            rotation = 270;
        }
        if (orientation >= 225 && orientation < 315) {
            rotation = 0;
        }
        // The front camera mirrors the value: 90 and 270 swap, while 0 and 180 stay. For example
        // an orientation of 170 gives 90 on the front camera.
        if (mCameraType == CameraType.FRONT) {
            if (rotation != 0) {
                rotation = 360 - rotation;
            }
        }
        return rotation;
    }


    /**
     * 拷贝assets到本地
     */
    private void copyAssets() {
        // The copy runs on the shared thread pool. Only the success callback sets the asset path,
        // so filters chosen before it completes get a path built from the unset field.
        new CopyAliAssetsTask(getApplicationContext(), new HNCallback<Void, HNError>() {
            @Override
            public void onSuccess(Void aVoid) {
                mVideoAssetsPath = StorageUtils.getCacheDirectory(mActivity).getAbsolutePath() + File.separator
                        + "HNVideo" + File.separator;
            }

            @Override
            public void onFail(HNError e) {}
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initAssetPath() {
        copyAssets();
    }

    /**
     * 隐藏全部组件
     */
    private void hideAllWidget(boolean isHide) {
        if (isHide) {
            mRecordRateLayout.setVisibility(View.GONE);
            mFilterLayout.setVisibility(View.GONE);
            mTopToolLayout.setVisibility(View.GONE);
            mRecordIV.setVisibility(View.GONE);
            mDeleteBackIV.setVisibility(View.GONE);
            mVideoOKIV.setVisibility(View.GONE);
        } else {
            mRecordRateLayout.setVisibility(View.VISIBLE);
            mFilterLayout.setVisibility(View.VISIBLE);
            mTopToolLayout.setVisibility(View.VISIBLE);
            mRecordIV.setVisibility(View.VISIBLE);
            mDeleteBackIV.setVisibility(View.VISIBLE);
            mVideoOKIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏录制时长
     */
    private void hideRecordDuration(boolean isHide, long duration) {
        if (isHide) {
            mRecordDurationTV.setVisibility(View.GONE);
        } else {
            mRecordDurationTV.setVisibility(View.VISIBLE);
            float seconds = (float) duration / 1000;
            mRecordDurationTV.setText(ResourceUtils.getString(mActivity, R.string.record_duration, seconds));
        }
    }

    /**
     * 初始化录制速率的选择框监听
     */
    private void initRateCheck() {
        this.mRecordRateLayout = findViewById(R.id.layout_record_rate);
        RadioButton quiteSlowRB = findViewById(R.id.check_quite_slow);
        RadioButton slowRB = findViewById(R.id.check_slow);
        RadioButton normalRB = findViewById(R.id.check_normal);
        RadioButton fastRB = findViewById(R.id.check_fast);
        RadioButton quiteFastRB = findViewById(R.id.check_quite_fast);
        List<RadioButton> rbList = new ArrayList<>();
        rbList.add(quiteSlowRB);
        rbList.add(slowRB);
        rbList.add(normalRB);
        rbList.add(fastRB);
        rbList.add(quiteFastRB);
        for (RadioButton item : rbList) {
            // Each button gets the same listener, and the rate is picked by the view id of the
            // button that was checked.
            item.setOnCheckedChangeListener((compoundButton, checked) -> {
                // The group also reports the rate it unchecks, which must not set its rate.
                if (!checked) return;
                int id = compoundButton.getId();

                // There are five rates from 0.5 to 2.0, normal speed being 1.0.
                if (id == R.id.check_quite_slow) {
                    ShortVideoRecordActivity.this.setRecordRate(0.5f);
                } else if (id == R.id.check_slow) {
                    ShortVideoRecordActivity.this.setRecordRate(0.875f);
                } else if (id == R.id.check_normal) {
                    ShortVideoRecordActivity.this.setRecordRate(1.0f);
                } else if (id == R.id.check_fast) {
                    ShortVideoRecordActivity.this.setRecordRate(1.625f);
                } else if (id == R.id.check_quite_fast) {
                    ShortVideoRecordActivity.this.setRecordRate(2.0f);
                }
            });
        }
    }

    /**
     * 美颜设置
     */
    private void turnOnBeauty(boolean isTurnOn) {
        if (isTurnOn) {
            mBeautyIV.setImageDrawable(ResourceUtils.getDrawable(mActivity, R.drawable.img_beauty_on));
            mRecorder.setBeautyStatus(true);
            setBeautyLevel(3);
        } else {
            mBeautyIV.setImageDrawable(ResourceUtils.getDrawable(mActivity, R.drawable.img_beauty_off));
            mRecorder.setBeautyStatus(false);
            setBeautyLevel(0);
        }
    }

    /**
     * 切换前后置相机
     */
    private void switchCamera() {
        if (CameraType.BACK == mCameraType) {
            // 切换前如果是打开闪光灯，关闭闪光灯
            if (FlashType.ON == mFlashType) {
                operateFlash();
            }
            mCameraType = CameraType.FRONT;
            mRecorder.switchCamera();
            return;
        }
        if (CameraType.FRONT == mCameraType) {
            mCameraType = CameraType.BACK;
            mRecorder.switchCamera();
        }
    }

    /**
     * 开关闪光灯
     */
    private void operateFlash() {
        // 前置不支持闪光灯
        if (CameraType.FRONT == mCameraType) {
            return;
        }
        // The icon, the stored state and the recorder light are set together, so the button
        // always reflects the recorder.
        if (FlashType.OFF == mFlashType) {
            mFlashIV.setImageResource(R.drawable.img_flash_on);
            mFlashType = FlashType.ON;
            mRecorder.setLight(mFlashType);
        } else if (FlashType.ON == mFlashType) {
            mFlashIV.setImageResource(R.drawable.img_flash_off);
            mFlashType = FlashType.OFF;
            mRecorder.setLight(mFlashType);
        }
    }

    /**
     * 设置美颜等级
     */
    private void setBeautyLevel(int level) {
        mRecorder.setBeautyLevel(level * 25);
    }

    /**
     * 设置录制速率
     */
    private void setRecordRate(float rate) {
        mRecorder.setRate(rate);
    }

    /**
     * 开始录制视频
     */
    private void startRecordVideo() {
        String path = Environment.getExternalStorageDirectory() + File.separator +
                Environment.DIRECTORY_DCIM + File.separator + System.currentTimeMillis() + ".mp4";
        mRecorder.setOutputPath(path);
        mRecorder.setRotation(getPictureRotation());
        // 开始录制
        mRecorder.startRecording();
    }

    /**
     * 暂停录制视频
     */
    private void pauseRecordVideo() {
        mRecorder.stopRecording();
    }

    // ********************** Event Bus **********************

    /**
     * 滤镜、贴纸、美颜的 diaog 取消
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterAndFaceStickerDialogDismiss(EventOnShortVideoDialogCancel event) {
        hideAllWidget(false);
        // 如果当前无视频片段，则取消 视频钩选 视频取消 控件
        if (this.mRecorder.getClipManager().getPartCount() <= 0) {
            this.mVideoOKIV.setVisibility(View.GONE);
            this.mDeleteBackIV.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectFilter(EventOnSelectFilter event) {
        String effectName = event.getFilterName();

        if (effectName.equals("")) {
            EffectFilter effectFilter = new EffectFilter(null);
            mRecorder.applyFilter(effectFilter);
            return;
        }

        String path = mVideoAssetsPath + "filter/" + effectName;
        EffectFilter effectFilter = new EffectFilter(path);
        mRecorder.applyFilter(effectFilter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectBeauty(EventOnSelectBeauty event) {
        mBeautyLevel = event.getBeautyLevel();
        setBeautyLevel(mBeautyLevel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTurnOffBeauty(EventOnTurnOffBeauty event) {
        mBeautyLevel = 3;
        turnOnBeauty(false);
    }


    // ********************** Internal Class **********************

    private static class ShortVideoRecordHandler extends HNWeakHandler<ShortVideoRecordActivity> {

        ShortVideoRecordHandler(Looper looper, ShortVideoRecordActivity reference) {
            super(looper, reference);
        }

        /**
         * The base class supplies the activity with each message; MSG_PHOTO_CAPTURE is the only
         * code with a branch, and any other code does nothing.
         */
        @Override
        protected void handleMessage(ShortVideoRecordActivity activity, Message msg) {
            switch (msg.what) {
                // Freezes the preview on the taken photo, re-enables the controls that the photo
                // click disabled, and shows only OK and delete, so the user must keep or discard
                // the photo.
                case MSG_PHOTO_CAPTURE: {
                    activity.mRecorder.stopPreview();
                    activity.mRecordIV.setEnabled(true);
                    activity.mFlashIV.setEnabled(true);
                    activity.mSwitchCameraIV.setEnabled(true);
                    activity.mBeautyIV.setEnabled(true);
                    activity.mFilterLayout.setEnabled(true);
                    activity.mRecordRateLayout.setEnabled(true);
                    activity.mTopToolLayout.setVisibility(View.GONE);
                    activity.mFilterLayout.setVisibility(View.GONE);
                    activity.mRecordRateLayout.setVisibility(View.GONE);
                    activity.mDeleteBackIV.setVisibility(View.VISIBLE);
                    activity.mVideoOKIV.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

}
