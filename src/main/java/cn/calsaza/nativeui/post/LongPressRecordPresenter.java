/*
 * Runs a press-and-hold voice recording control: a long press starts an MP3 recording, a
 * once-per-second count task and a wave animation, and lifting or cancelling the touch stops them.
 * Each tick increments a static seconds count and posts a message to a handler on the main looper.
 * That handler refreshes the time label or, at the limit, finishes the recording itself. A finish
 * of 3 seconds or more posts an EventOnRecordFinish with the duration and file path, and for a
 * dating voice intro it also uploads the file for the current user; a shorter one is deleted.
 * initContentView must run before onDestroy or clearRecordStatus.
 */
package cn.calsaza.nativeui.post;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.R;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.post.record.RecordMp3Util;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LongPressRecordPresenter extends BasePresenter {

    private final Activity mActivity;
    private final ViewGroup mParent;
    private final boolean mIsDatingVoiceIntro;

    public LongPressRecordPresenter(Activity activity, ViewGroup parent, boolean isDatingVoiceIntro) {
        mActivity = activity;
        mParent = parent;
        mIsDatingVoiceIntro = isDatingVoiceIntro;
    }

    /**
     * Prefix for the log lines written by the upload callbacks.
     */
    private static final String TAG = LongPressRecordPresenter.class.getSimpleName();
    /**
     * Code carried by tick messages; the handler ignores any other value.
     */
    private static final int MSG_UPDATE_RECORD = 300;
    /**
     * The handler compares with >=, so the tick that brings the count to 30 ends the recording
     * while the finger is still down.
     */
    private static final int MAX_RECORD_TIME = 30; // 最长录音时长

    private ImageView mLongPressRecordIV;
    private TextView mRecordTimeTV;
    private GifDrawable mRecordWaveDrawable;
    private RecordMp3Util mRecordInstance;

    /**
     * Static, so it is shared by all instances of this class; each finish path reads it before
     * resetting it to 0.
     */
    private static int mRecordCountDown = 0; // 已录音秒数
    /**
     * Made by initContentView; this presenter's tick task posts here.
     */
    private LongPressRecordHandler mHandler;
    /**
     * Set when the time limit finished the recording while the finger was still down, so that the
     * lift that follows does not end it again.
     */
    private boolean mIsAutoFinished;
    /**
     * Set by each long press; the lift path, the handler at the limit, onDestroy and
     * clearRecordStatus cancel it.
     */
    private ScheduledFuture updateRecordScheduledFuture;

    /**
     * 录音时长更新任务
     */
    private final Runnable mUpdateRecordStateTask = new Runnable() {
        @Override
        public void run() {
            // With zero initial delay, the first run comes right at the press, so the label shows
            // 1 almost at once.
            mRecordCountDown++;
            mHandler.sendEmptyMessage(MSG_UPDATE_RECORD);
        }
    };

    @Override
    public View initContentView() {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.fragment_long_press_record, mParent, false);
        mRecordInstance = RecordMp3Util.getInstance(mActivity.getApplicationContext());
        // The main looper makes every tick message update the views on the UI thread.
        mHandler = new LongPressRecordHandler(Looper.getMainLooper(), this);
        initView(inflate);
        return inflate;
    }

    @Override
    public void onDestroy() {
        // Clears pending ticks and stops the timer so no message touches views after teardown; a
        // recording still going is stopped.
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(updateRecordScheduledFuture);
        mRecordInstance.stop();
        mRecordCountDown = 0;
    }

    private void initView(View view) {
        mRecordTimeTV = view.findViewById(R.id.tv_long_press_record_time);
        // The cast fails with ClassCastException if the layout gives the GifImageView another
        // drawable type.
        mRecordWaveDrawable = (GifDrawable) ((GifImageView) view.findViewById(R.id.gif_record_wave)).getDrawable();
        initRecordWave();
        mLongPressRecordIV = view.findViewById(R.id.iv_long_press_record);

        // 长按开始录音
        mLongPressRecordIV.setOnLongClickListener(v -> {
            // Page sliding is turned off while the finger is held; each finish path posts true to
            // turn it back on.
            EventBus.getDefault().post(new EventOnIsPageCanSlide(false));
            // 每秒更新一次录音时长显示
            updateRecordScheduledFuture = ScheduleThreadPoolManager.getInstance().scheduleAtFixedRate(mUpdateRecordStateTask, 0, 1, TimeUnit.SECONDS);
            mRecordInstance.startMp3Record();
            mRecordWaveDrawable.start();
            mLongPressRecordIV.setImageResource(R.drawable.img_record_pause);
            // Returning true consumes the long click, so no ordinary click follows on release.
            return true;
        });

        // 松开手指结束录音
        mLongPressRecordIV.setOnTouchListener((v, event) -> {
            // A lift ends recording, and so does a gesture the system cancels.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { // 松开手指，结束录音
                // Example: at the limit the handler has already finished and set this flag, so the
                // lift only clears it and the next press starts clean.
                if (mIsAutoFinished) {
                    mIsAutoFinished = false;
                    return false;
                }
                // A tap too short to trigger the long press also lands here; nothing was started,
                // the count is 0, and the too-short branch runs.
                ScheduleThreadPoolManager.getInstance().cancelTask(updateRecordScheduledFuture);
                EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
                mRecordInstance.stop();
                initRecordWave();
                // Example: a hold ending at count 2 is deleted with a toast; at 3 or more it is
                // reported and kept.
                if (mRecordCountDown < 3) { // 录音时长小于3秒
                    // 时间太短，提示
                    Toast.makeText(mActivity, R.string.toast_record_time_too_short, Toast.LENGTH_SHORT).show();
                    mRecordCountDown = 0;
                    mLongPressRecordIV.setImageResource(R.drawable.img_record_default);
                    mRecordTimeTV.setText(String.valueOf(mRecordCountDown));
                    mRecordInstance.deleteRecord();
                    return false;
                }
                // Posted before the count reset because the event takes the current duration;
                // moving the reset above would report 0.
                EventBus.getDefault().post(new EventOnRecordFinish(mRecordCountDown, mRecordInstance.getRecordFilePath()));
                mRecordCountDown = 0;
                mLongPressRecordIV.setImageResource(R.drawable.img_record_default);
                mRecordTimeTV.setText(String.valueOf(mRecordCountDown));
                // 上传录音数据
                if (mIsDatingVoiceIntro) {
                    // Only the file path is needed here, so the upload can come after the count
                    // reset.
                    uploadDatingVoiceIntro(mRecordInstance.getRecordFilePath());
                }
            }
            // Returning false lets the view handle the touch as well, and long-press detection
            // depends on that.
            return false;
        });
    }

    /**
     * 初始化波形动画状态
     */
    private void initRecordWave() {
        // Holds the wave on one still frame; every finish path calls this.
        mRecordWaveDrawable.seekToFrame(5);
        mRecordWaveDrawable.stop();
    }

    /**
     * Receives the presenter with each message; the tick task of that presenter posts here.
     */
    private static class LongPressRecordHandler extends HNWeakHandler<LongPressRecordPresenter> {

        LongPressRecordHandler(Looper looper, LongPressRecordPresenter object) {
            super(looper, object);
        }

        @Override
        protected void handleMessage(LongPressRecordPresenter object, Message msg) {
            if (msg.what == MSG_UPDATE_RECORD) {
                if (mRecordCountDown >= MAX_RECORD_TIME) {
                    object.mIsAutoFinished = true;
                    ScheduleThreadPoolManager.getInstance().cancelTask(object.updateRecordScheduledFuture);
                    EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
                    object.mRecordInstance.stop();
                    object.initRecordWave();
                    // Same report as a lift finish, sent before the count is reset so it carries
                    // the full duration.
                    EventBus.getDefault().post(new EventOnRecordFinish(mRecordCountDown, object.mRecordInstance.getRecordFilePath()));
                    mRecordCountDown = 0;
                    object.mLongPressRecordIV.setImageResource(R.drawable.img_record_default);
                    object.mRecordTimeTV.setText(String.valueOf(mRecordCountDown));
                    // 上传录音数据
                    if (object.mIsDatingVoiceIntro) {
                        object.uploadDatingVoiceIntro(object.mRecordInstance.getRecordFilePath());
                    }
                } else {
                    // Below the limit, each tick redraws the pause icon and the new count.
                    object.mLongPressRecordIV.setImageResource(R.drawable.img_record_pause);
                    object.mRecordTimeTV.setText(String.valueOf(mRecordCountDown));
                }
            }
        }
    }

    /**
     * 清除录音信息，还原录音状态
     */
    public void clearRecordStatus() {
        // Cancels the timer and stops the recorder without deleting the file or posting any event.
        ScheduleThreadPoolManager.getInstance().cancelTask(updateRecordScheduledFuture);
        mRecordInstance.stop();
        initRecordWave();
        mRecordCountDown = 0;
        mLongPressRecordIV.setImageResource(R.drawable.img_record_default);
        mRecordTimeTV.setText(String.valueOf(mRecordCountDown));
    }

    /**
     * 上传交友语音介绍
     *
     * @param recordFilePath 声音文件路径
     */
    private void uploadDatingVoiceIntro(String recordFilePath) {
        // The whole file is read into memory on the calling thread, which for both callers is the
        // main thread.
        byte[] data = FileKit.fileToStream(recordFilePath);
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        // With no logged-in user, nothing is uploaded and the bytes read above are dropped.
        if (hnUserInfo == null) {
            return;
        }
        // parseInt throws NumberFormatException if the stored user id is not a decimal int.
        int uid = Integer.parseInt(hnUserInfo.getUserId());
        HNClientFactory hnClientFactory = new HNClientFactory();
        // Both callbacks only log, so a failed upload is neither retried nor shown to the user.
        hnClientFactory.uploadDatingRecord(uid, data, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", uploadDatingRecord failed, errCode:" + error.code()
                        + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(Void v) {
                Log.e(TAG, "post voice recommend  success");
            }
        });
    }

}
