/*
 * Records short videos with a hold-to-record button or lets the user pick an existing video, then
 * posts the outcome over EventBus and closes. Pressing the record button starts a repeating 10 ms
 * task on a shared pool. That task advances a static millisecond counter and messages a
 * main-looper handler, which redraws the timeline or stops the segment after 30 seconds. A long
 * press starts capture through MediaUtils and releasing pauses it, so several held segments can
 * add up before the finish button saves the file. Picking an existing video goes through
 * SelectVideoActivity for a result, whose Album is turned into a thumbnail and posted.
 */
package cn.calsaza.nativeui.post.video;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import cn.calsaza.R;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.event.EventOnChooseNativeVideoOK;
import cn.calsaza.nativeui.common.event.EventOnFinishVideo;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.dynamic.widget.RecordTimelineView;

import java.io.File;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class VideoActivity extends HNBaseActivity {
    private final String TAG = VideoActivity.class.getSimpleName();
    private boolean mIsFlashLightOpen = false;
    private boolean mIsCameraFrontFacing = false;
    private static final int MSG_STOP_VIDEO = 100;
    private static final int MSG_UPDATE_VIDEO = 101;
    /**
     * Approximate recorded milliseconds; static so the static countdown task can update it, and
     * shared with the handler. It is reset only on the 30 s stop and in onDestroy, so releasing
     * the button keeps the total and the next press continues from it.
     */
    private static int mVideoRecordTotalTime = 0;
    private RecordTimelineView mVideoProgress;
    private ImageView mRecordVideoIV;
    private ImageView mChooseNativeVideoIV;
    private ImageView mFinishRecordVideoIV;
    private ImageView mSwitchCameraIV;
    private ImageView mOperateFlashLightIV;
    private boolean isRecording = false;
    private MediaUtils mediaUtils;
    /**
     * Static so the static countdown task can reach it; replaced in each onCreate.
     */
    private static VideoHandler mHandler;
    private ScheduledFuture<?> mUpdateVideoScheduledFuture;
    private static final int CODE_STOP_RECORD_VIDEO = 996;
    /**
     * Runs every 10 ms on the pool thread and only sends messages, leaving UI work to the
     * main-looper handler. Each run adds 10, so after 3000 runs the total is 30000, which is not
     * above the limit; the 3001st run makes it 30010 and sends MSG_STOP_VIDEO.
     */
    private static final Runnable mVideoCountdownTask = new Runnable() {
        @Override
        public void run() {
            mVideoRecordTotalTime += 10;
            if (mVideoRecordTotalTime > 30 * 1000) {
                mHandler.sendEmptyMessage(MSG_STOP_VIDEO);
            } else {
                mHandler.sendEmptyMessage(MSG_UPDATE_VIDEO);
            }
        }
    };

    public static void open(Context context){
        Intent intent = new Intent(context, VideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        mediaUtils = new MediaUtils();
        mHandler = new VideoHandler(Looper.getMainLooper(),this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaUtils.release();
        // Drops pending timeline and stop messages so none reach this finished activity.
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateVideoScheduledFuture);
        // Clears the static counter so the next VideoActivity starts its timeline from zero.
        mVideoRecordTotalTime = 0;
    }

    private static class VideoHandler extends HNWeakHandler<VideoActivity> {
        VideoHandler(Looper looper, VideoActivity obj) {
            super(looper, obj);
        }

        @Override
        protected void handleMessage(VideoActivity outerObj, Message msg) {
            // Runs on the main looper, so views can be changed here.
            switch (msg.what) {
                case MSG_STOP_VIDEO:
                    ScheduleThreadPoolManager.getInstance().cancelTask(outerObj.mUpdateVideoScheduledFuture);
                    outerObj.setRecordVideoStatus(false);
                    // Pauses capture only if the long press actually started it; a short press
                    // never called record.
                    if (outerObj.isRecording) {
                        outerObj.pauseRecordVideo();
                    }
                    mVideoRecordTotalTime = 0;
                    break;
                case MSG_UPDATE_VIDEO:
                    // The counter is in milliseconds, matching the 30 * 1000 maximum set on the
                    // timeline.
                    outerObj.mVideoProgress.setDuration(mVideoRecordTotalTime);
                    break;
            }
        }
    }

    private void initView() {
        ImageView closeRecordVideoIV = findViewById(R.id.iv_close_record_video);
        closeRecordVideoIV.setOnClickListener((View view) -> {
            // Sets a custom result code rather than RESULT_OK or RESULT_CANCELED.
            setResult(CODE_STOP_RECORD_VIDEO);
            finish();
        });

        mSwitchCameraIV = findViewById(R.id.iv_switch_camera);
        checkCameraStatus();
        mSwitchCameraIV.setOnClickListener((View view) -> {
            switchCamera();
        });

        mOperateFlashLightIV = findViewById(R.id.iv_operate_flash_light);
        checkFlashLightStatus();
        mOperateFlashLightIV.setOnClickListener((View view) -> {
            operateFlashLight();
        });

        mVideoProgress = findViewById(R.id.video_progress_bar);
        mVideoProgress.setColor(R.color.video_progress_main_color, R.color.video_progress_main_color,
                R.color.video_progress_main_color, R.color.color_grey_800d0d0d);
        // Must match the 30 * 1000 limit checked by the countdown task, or the bar and the
        // auto-stop would disagree.
        mVideoProgress.setMaxDuration(30 * 1000);
        mVideoProgress.setMinDuration(0);

        mRecordVideoIV = findViewById(R.id.iv_record_video);
        // Only a long press starts capture; returning false does not consume the event.
        mRecordVideoIV.setOnLongClickListener((View view) -> {
            Log.e(TAG, "开始录制");
            startRecordVideo();
            // Marks that capture began, so release or the 30 s stop knows to pause it.
            isRecording = true;
            return false;
        });

        mRecordVideoIV.setOnTouchListener((View view, MotionEvent event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e(TAG, "按下");
                    // Cleared on each press so a later short tap does not pause a recorder that
                    // this press never started.
                    isRecording = false;
                    setRecordVideoStatus(true);
                    // Starts the timeline immediately (zero initial delay) and keeps it running
                    // while the finger is down.
                    mUpdateVideoScheduledFuture = ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mVideoCountdownTask, 0L, 10L, TimeUnit.MILLISECONDS);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Log.e(TAG, "暂停录制");
                    ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateVideoScheduledFuture);
                    setRecordVideoStatus(false);
                    if (isRecording) {
                        pauseRecordVideo();
                    }
                    break;
            }
            // Returning false lets the view still detect the long click that starts recording.
            return false;
        });

        mChooseNativeVideoIV = findViewById(R.id.iv_choose_native_video);
        mChooseNativeVideoIV.setOnClickListener((View view) -> {
            chooseNativeVideo();
        });

        mFinishRecordVideoIV = findViewById(R.id.iv_finish_record_video);
        mFinishRecordVideoIV.setOnClickListener((View view) -> {
            finishRecordVideo();
        });

        TextureView previewTex = findViewById(R.id.surface_video);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        mediaUtils.setTargetDir(dir);
        // The timestamp in milliseconds gives each session its own file name in the public DCIM
        // folder.
        mediaUtils.setTargetName("HN_" + System.currentTimeMillis() + ".mp4");
        mediaUtils.setPreview(previewTex);
    }

    private void checkCameraStatus() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            mSwitchCameraIV.setVisibility(View.VISIBLE);
        } else {
            mSwitchCameraIV.setVisibility(View.GONE);
        }
    }

    private void checkFlashLightStatus() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            mOperateFlashLightIV.setVisibility(View.VISIBLE);
        } else {
            mOperateFlashLightIV.setVisibility(View.GONE);
        }
    }

    private void switchCamera() {
        // Switching to the front camera sets the flash icon to off, and operateFlashLight does
        // nothing while the front camera is active.
        if (!mIsCameraFrontFacing) {
            mIsCameraFrontFacing = true;
            mediaUtils.switchCamera(true);
            mOperateFlashLightIV.setImageResource(R.drawable.img_flash_light_off);
        } else {
            mIsCameraFrontFacing = false;
            mediaUtils.switchCamera(false);
        }
    }

    private void operateFlashLight() {
        if (mIsCameraFrontFacing) {
            return;
        }
        if (!mIsFlashLightOpen) {
            mIsFlashLightOpen = true;
            mediaUtils.operateFlashLight(true);
            mOperateFlashLightIV.setImageResource(R.drawable.img_flashlight_on);
        } else {
            mIsFlashLightOpen = false;
            mediaUtils.operateFlashLight(false);
            mOperateFlashLightIV.setImageResource(R.drawable.img_flash_light_off);
        }
    }

    private void startRecordVideo() {
        mediaUtils.record();
        // Once capture begins, the finish button replaces the pick-existing-video button.
        setFinishRecordStatus(false);
    }

    private void pauseRecordVideo() {
        // Stops the current segment but keeps the recording open, so the next long press adds to
        // it.
        mediaUtils.stopCacheRecordSave();
    }

    /**
     * Saves the recording, reads its file and preview image, closes the screen and then posts
     * EventOnFinishVideo with the file path and bitmap.
     */
    private void finishRecordVideo() {
        setFinishRecordStatus(true);
        mediaUtils.stopRecordSave();
        File file = mediaUtils.getVideoFile();
        Bitmap bitmap = mediaUtils.getVideoImage();
        finish();
        EventBus.getDefault().post(new EventOnFinishVideo(file.getPath(), bitmap));
    }

    private void setRecordVideoStatus(boolean isRecordStart) {
        if (isRecordStart) {
            mRecordVideoIV.setImageResource(R.drawable.img_being_record_video);
        } else {
            mRecordVideoIV.setImageResource(R.drawable.img_start_record_video);
        }
    }

    private void setFinishRecordStatus(boolean isFinish) {
        // The finish and choose buttons are always shown one at a time: false shows finish, true
        // shows choose.
        if (!isFinish) {
            mFinishRecordVideoIV.setVisibility(View.VISIBLE);
            mChooseNativeVideoIV.setVisibility(View.GONE);
        } else {
            mFinishRecordVideoIV.setVisibility(View.GONE);
            mChooseNativeVideoIV.setVisibility(View.VISIBLE);
        }
    }

    private void chooseNativeVideo() {
        SelectVideoActivity.open(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to a successful pick from SelectVideoActivity; any other result leaves this
        // screen open.
        if (resultCode == RESULT_OK && requestCode == SelectVideoActivity.CODE_SELECT_VIDEO) {
            handleVideo(data);
            finish();
        }
    }

    private void handleVideo(Intent data) {
        Bundle bundle = data.getExtras();
        // A missing bundle or Album ends handling without posting anything, although
        // onActivityResult still finishes the activity.
        if (bundle == null) return;
        Album album = bundle.getParcelable(SelectVideoActivity.EXTRA_VIDEO);
        if (album == null) return;
        // Builds a full-screen-sized thumbnail from the Album's thumbnail path and posts it with
        // the video path as EventOnChooseNativeVideoOK.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(album.getVideoThumbnailPath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        EventBus.getDefault().post(new EventOnChooseNativeVideoOK(album.getPath(), bitmap));
    }

    /**
     * Resolves a content Uri through the ContentResolver and posts the video path from the first
     * row's "_data" column. The same column is read for the thumbnail, so the preview image is
     * made from the video file itself. A null Uri, a null cursor or an empty cursor posts nothing.
     */
    private void handleIntentVideo(Intent data) {
        Uri uri = data.getData();
        if (uri == null) return;
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor == null) return;

        if (cursor.moveToFirst()) {
            String videoPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(thumbnailPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            EventBus.getDefault().post(new EventOnChooseNativeVideoOK(videoPath, bitmap));
        }
        // Closed whether or not a row was found.
        cursor.close();
    }

}
