/*
 * Runs a tap-to-toggle voice recording control: a tap starts an MP3 recording, a once-per-second
 * count task and a wave animation, and the next tap stops them. Each tick, scheduled through
 * ScheduleThreadPoolManager, increments a static seconds count and posts a message to a handler on
 * the main looper, which refreshes the time label. Recording ends either on a second tap or when
 * the handler sees the count reach the limit. Both paths open a playback dialog with the final
 * count, except that a tap ending it under 3 seconds deletes the file instead. initContentView
 * must run before onDestroy or clearRecordStatus, since it creates the recorder, the handler and
 * the views they use.
 */
package cn.calsaza.nativeui.post;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.R;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.post.record.RecordMp3Util;
import cn.calsaza.nativeui.post.widget.RecordPlayDialogFragment;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ClickRecordPresenter extends BasePresenter {

    private final Activity mActivity;
    private final ViewGroup mParent;
    private final boolean mIsDatingVoiceIntro;

    public ClickRecordPresenter(Activity activity, ViewGroup parent, boolean isDatingVoiceIntro) {
        mActivity = activity;
        mParent = parent;
        mIsDatingVoiceIntro = isDatingVoiceIntro;
    }

    /**
     * Code carried by tick messages; the handler ignores any other value.
     */
    private static final int MSG_UPDATE_RECORD = 400;
    /**
     * The handler compares with >=, so the tick that brings the count to 30 ends the recording.
     */
    private static final int MAX_RECORD_TIME = 30; // 最长录音时长

    private ImageView mClickRecordIV;
    private TextView mRecordTimeTV;
    private GifDrawable mRecordWaveDrawable;
    private RecordMp3Util mRecordInstance;

    /**
     * Static, so all instances of this class share one count; every stop path and onDestroy reset
     * it to 0.
     */
    private static int mRecordCountDown = 0; // 已录音秒数
    /**
     * Static and replaced on each initContentView call, so the static tick task posts to the
     * handler made last.
     */
    private static ClickRecordHandler mHandler;
    /**
     * Set at each start; the stop paths, clearRecordStatus and onDestroy cancel it through
     * ScheduleThreadPoolManager.
     */
    private static ScheduledFuture mUpdateRecordScheduledFuture;

    /**
     * 录音时长更新任务
     */
    private static final Runnable mUpdateRecordStateTask = new Runnable() {
        @Override
        public void run() {
            // The count is raised before the message is sent, so the handler reads at least this
            // value.
            mRecordCountDown++;
            mHandler.sendEmptyMessage(MSG_UPDATE_RECORD);
        }
    };

    /**
     * 是否正在录音
     */
    private boolean mIsRecording = false;

    @Override
    public View initContentView() {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.fragment_click_record, mParent, false);

        mRecordInstance = RecordMp3Util.getInstance(mActivity.getApplicationContext());
        // The main looper makes every tick message update the views on the UI thread.
        mHandler = new ClickRecordHandler(Looper.getMainLooper(), this);

        initView(inflate);

        return inflate;
    }

    @Override
    public void onDestroy() {
        // Drops queued ticks so none reach the views after teardown, then cancels the timer and
        // resets the shared count.
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateRecordScheduledFuture);
        mRecordCountDown = 0;
    }

    private void initView(View view) {
        mRecordTimeTV = view.findViewById(R.id.tv_click_record_time);
        // The cast fails with ClassCastException if the layout gives the GifImageView another
        // drawable type.
        mRecordWaveDrawable = (GifDrawable) ((GifImageView) view.findViewById(R.id.gif_record_wave)).getDrawable();
        initRecordWave();
        mClickRecordIV = view.findViewById(R.id.iv_click_record);
        mClickRecordIV.setOnClickListener(v -> clickRecord());
    }

    /**
     * 初始化波形动画状态
     */
    private void initRecordWave() {
        // Holds the wave on one still frame; every stop path calls this so the idle look is the
        // same.
        mRecordWaveDrawable.seekToFrame(5);
        mRecordWaveDrawable.stop();
    }

    /**
     * Receives the presenter with each message and does all limit handling on the main looper.
     */
    private static class ClickRecordHandler extends HNWeakHandler<ClickRecordPresenter> {

        ClickRecordHandler(Looper looper, ClickRecordPresenter object) {
            super(looper, object);
        }

        @Override
        protected void handleMessage(ClickRecordPresenter object, Message msg) {
            if (msg.what == MSG_UPDATE_RECORD) {
                // Example: starting from 0, the 30th tick makes the count 30 and this branch stops
                // the recording instead of redrawing the label.
                if (mRecordCountDown >= MAX_RECORD_TIME) {
                    // The recorder stops and the flag clears before the dialog, so the next tap
                    // starts a new recording rather than stopping one.
                    object.mRecordInstance.stop();
                    object.mIsRecording = false;
                    // 取消定时器任务
                    ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateRecordScheduledFuture);
                    // The dialog gets the count before it is reset to 0 two lines below; moving
                    // the reset above would pass 0.
                    // The limit can come while the app is in the background, after its state was
                    // saved, so the dialog is added allowing that.
                    object.mActivity.getFragmentManager().beginTransaction()
                            .add(RecordPlayDialogFragment.newInstance(object.mIsDatingVoiceIntro, mRecordCountDown), "clickRecordDialogFragment")
                            .commitAllowingStateLoss();
                    // Re-enables the page sliding that the start branch of clickRecord turned off.
                    EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
                    mRecordCountDown = 0;
                    object.initRecordWave();
                    object.mClickRecordIV.setImageResource(R.drawable.img_record_default);
                    object.mRecordTimeTV.setText(String.valueOf(mRecordCountDown));
                } else if (object.mIsRecording) {
                    // A tick that was queued before a stop leaves the idle look alone.
                    object.mClickRecordIV.setImageResource(R.drawable.img_record_pause);
                    object.mRecordTimeTV.setText(String.valueOf(mRecordCountDown));
                }
            }
        }
    }

    /**
     * 点击录音
     */
    private void clickRecord() {
        // The recording flag alone chooses between the stop branch and the start branch.
        if (mIsRecording) { // 结束录音
            // 结束录音
            EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
            // Cancelling the timer first means no new ticks arrive while the recorder stops.
            ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateRecordScheduledFuture);
            mIsRecording = false;
            mRecordInstance.stop();
            initRecordWave();
            // Example: a tap at count 2 deletes the file and shows the too-short toast; at 3 or
            // more the dialog opens with that count.
            if (mRecordCountDown < 3) {
                Toast.makeText(mActivity, R.string.toast_record_time_too_short, Toast.LENGTH_SHORT).show();
                mRecordInstance.deleteRecord();
                mRecordCountDown = 0;
                mClickRecordIV.setImageResource(R.drawable.img_record_default);
                mRecordTimeTV.setText(String.valueOf(mRecordCountDown));
            } else {
                // 显示录音播放对话框
                RecordPlayDialogFragment.newInstance(mIsDatingVoiceIntro, mRecordCountDown).show(mActivity.getFragmentManager(), "clickRecordDialogFragment");
                // Reset only after newInstance has been given the count.
                mRecordCountDown = 0;
                mClickRecordIV.setImageResource(R.drawable.img_record_default);
                mRecordTimeTV.setText(String.valueOf(mRecordCountDown));
            }
        } else { // 开始录音
            // Page sliding is turned off for the whole recording; the timer starts with zero
            // delay, so the first tick comes at once.
            EventBus.getDefault().post(new EventOnIsPageCanSlide(false));
            // 每秒更新一次录音时长显示
            mUpdateRecordScheduledFuture = ScheduleThreadPoolManager.getInstance().scheduleAtFixedRate(mUpdateRecordStateTask, 0, 1, TimeUnit.SECONDS);
            // The handler runs on the main looper after this method returns, so even the first
            // tick sees the flag as true.
            mIsRecording = true;
            mRecordInstance.startMp3Record();
            mRecordWaveDrawable.start();
            mClickRecordIV.setImageResource(R.drawable.img_record_pause);
        }
    }

    /**
     * 清除录音信息，还原录音状态
     */
    public void clearRecordStatus() {
        // Unlike a tap stop, this deletes the file whatever its length and posts neither a slide
        // event nor a dialog.
        mRecordInstance.stop();
        mRecordInstance.deleteRecord();
        mIsRecording = false;
        mRecordCountDown = 0;
        ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateRecordScheduledFuture);
        initRecordWave();
        mClickRecordIV.setImageResource(R.drawable.img_record_default);
        mRecordTimeTV.setText(String.valueOf(mRecordCountDown));
    }
}
