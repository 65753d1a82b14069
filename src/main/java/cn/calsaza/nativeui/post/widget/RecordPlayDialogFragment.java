/*
 * Plays back the latest recording held by RecordMp3Util in a bottom dialog, with a per-second
 * counter, a cancel button that deletes the file and a confirm button that keeps it. Tapping play
 * starts the MediaPlayer and schedules a one-second tick on ScheduleThreadPoolManager. The tick
 * posts to a handler on the main looper, which updates the label or stops playback once the count
 * passes the duration. The counter, duration and handler are static, so every instance shares
 * them. The handler is only created in onCreateDialog, and onDismiss cancels the tick and releases
 * the player.
 */
package cn.calsaza.nativeui.post.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.post.record.RecordMp3Util;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class RecordPlayDialogFragment extends DialogFragment {
    private final String TAG = RecordPlayDialogFragment.class.getSimpleName();
    private TextView mRecordTimeTV;
    private ImageView mRecordPlayIV;
    private String mRecordPath;
    private int mHeight;
    /**
     * Static, so it touches only static state. With a zero initial delay and a one-second period,
     * a 3-second recording gives the label 1, 2 and 3, then on the fourth tick 4 > 3 resets the
     * counter and asks the handler to stop. It keeps running until a stop path cancels
     * countDownFuture.
     */
    private static final Runnable mUpdateRecordCountDownTask = new Runnable() {
        @Override
        public void run() {
            mCountDown++;
            if (mCountDown > mRecordDuration) {
                mCountDown = 0;
                handler.sendEmptyMessage(MSG_STOP_PLAY);
                return;
            }
            Message msg = new Message();
            msg.what = MSG_UPDATE_COUNTDOWN;
            msg.obj = mCountDown;
            handler.sendMessage(msg);
        }
    };
    private boolean mIsPlaying = false;
    /**
     * Seconds played so far, counting up from 1. Every stop path puts it back to 0 so the next
     * playback starts fresh.
     */
    private static int mCountDown;
    private static final int MSG_UPDATE_COUNTDOWN = 110;
    private static final int MSG_STOP_PLAY = 111;
    private static final String EXTRA_RECORD_TIME = "cn.calsaza.nativeui.post.widget.RecordPlayDialogFragment.recordTime";
    private static final String EXTRA_IS_DATING_VOICE_INTRO = "cn.calsaza.nativeui.post.widget.RecordPlayDialogFragment.isDatingVoiceIntro";
    /**
     * Recording length in seconds, compared against the per-second counter. It is static so the
     * static tick task can read it.
     */
    private static int mRecordDuration;
    private MediaPlayer mRecordPlayer;
    private RecordMp3Util mRecordInstance;
    /**
     * Reassigned in each onCreateDialog, so messages reach the fragment whose dialog was built
     * last.
     */
    private static RecordPlayHandler handler;

    /**
     * Set on any tap of play, even if the file then fails to open; onDismiss uses it to pick its
     * release path.
     */
    private boolean mIsPlayEver = false;
    /**
     * The running tick task, kept so every stop path and onDismiss can cancel it.
     */
    private ScheduledFuture countDownFuture;
    private boolean mIsDatingVoiceIntro = false;

    public RecordPlayDialogFragment() {
    }

    /**
     * Arguments go in a Bundle so they are restored when the framework recreates the fragment.
     */
    public static RecordPlayDialogFragment newInstance(boolean isDatingVoiceIntro, int recordTime) {
        RecordPlayDialogFragment fragment = new RecordPlayDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_DATING_VOICE_INTRO, isDatingVoiceIntro);
        args.putInt(EXTRA_RECORD_TIME, recordTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before the player is set up so the duration and height are ready
        // for onCreateDialog.
        initData();
        mRecordInstance = RecordMp3Util.getInstance(getActivity().getApplicationContext());
        mRecordPlayer = new MediaPlayer();

        // Throws if RecordMp3Util has no file path, so the dialog cannot be created without a
        // recording.
        setRecordPath(mRecordInstance.getRecordFilePath());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 底部展示
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        @SuppressLint("InflateParams")
        ViewGroup rootView = window != null ? (ViewGroup) window.getDecorView() : null;
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_play_record, rootView, false);
        // Must exist before any play or dismissal, because the tick task, onDismiss and onDestroy
        // all use it.
        handler = new RecordPlayHandler(Looper.getMainLooper(), this);

        initView(view);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        setLocation(dialog);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued updates so none reaches a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Messages and the tick are cleared before the player is released, so no late stop message
        // acts on a released player.
        handler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
        // If play was never pressed, the player is released at once.
        if (!mIsPlayEver) {
            mRecordPlayer.reset();
            mRecordPlayer.release();
            mRecordPlayer = null;
            super.onDismiss(dialog);
            return;
        }
        if (mRecordPlayer != null) {
            // stop() is only valid on a started player. After a natural end or a manual stop the
            // player has already been reset, and stop() would be an illegal state.
            if (mIsPlaying) {
                mRecordPlayer.stop();
            }
            mRecordPlayer.reset();
            mRecordPlayer.release();
            mRecordPlayer = null;
        }
        super.onDismiss(dialog);
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            mRecordDuration = args.getInt(EXTRA_RECORD_TIME);
            mIsDatingVoiceIntro = args.getBoolean(EXTRA_IS_DATING_VOICE_INTRO, false);
            // Takes the height RecordDialogFragment reports, so this dialog fills the same space
            // at the bottom.
            mHeight = RecordDialogFragment.getHeight();
        }
    }

    private void initView(View view) {
        TextView cancelTV = view.findViewById(R.id.tv_cancel);
        // If audio is playing it is stopped and the UI reset first, then the recorded file is
        // deleted.
        cancelTV.setOnClickListener(view1 -> {
            if (mIsPlaying) {
                mIsPlaying = false;
                mCountDown = 0;
                stopPlay();
                mRecordPlayIV.setImageResource(R.drawable.img_record_start);
                setRecordTime(mRecordDuration);
                ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
            }
            mRecordInstance.deleteRecord();
            dismiss();
        });

        TextView confirmTV = view.findViewById(R.id.tv_confirm);
        confirmTV.setOnClickListener(view1 -> {
            if (mIsPlaying) {
                mIsPlaying = false;
                mCountDown = 0;
                stopPlay();
                mRecordPlayIV.setImageResource(R.drawable.img_record_start);
                setRecordTime(mRecordDuration);
                ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
            }
            // The event carries the duration and file path to subscribers before the dialog
            // closes; the upload is only added for a dating voice intro.
            EventBus.getDefault().post(new EventOnRecordFinish(mRecordDuration, mRecordInstance.getRecordFilePath()));
            if (mIsDatingVoiceIntro) {
                uploadDatingVoiceIntro(mRecordInstance.getRecordFilePath());
            }
            dismiss();
        });

        mRecordTimeTV = view.findViewById(R.id.tv_record_time);
        setRecordTime(mRecordDuration);
        mRecordPlayIV = view.findViewById(R.id.iv_record_play);
        mRecordPlayIV.setOnClickListener(view12 -> {
            mIsPlayEver = true;
            if (!mIsPlaying) {
                // A recording that cannot be opened is not played.
                if (!play()) return;
                mIsPlaying = true;
                mRecordPlayIV.setImageResource(R.drawable.img_record_pause);
                setRecordTime(mRecordDuration);
                // Zero initial delay means the first tick fires at once, so the label shows the
                // full duration and then 1.
                countDownFuture = ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mUpdateRecordCountDownTask, 0, 1, TimeUnit.SECONDS);
            } else {
                mIsPlaying = false;
                mCountDown = 0;
                stopPlay();
                mRecordPlayIV.setImageResource(R.drawable.img_record_start);
                setRecordTime(mRecordDuration);
                ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
            }
        });
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // mHeight is 0 if no arguments were set.
        attributes.height = mHeight;
        window.setAttributes(attributes);
    }

    private void setRecordPath(String recordPath) {
        if (TextUtils.isEmpty(recordPath)) {
            // Null and empty paths are both rejected.
            throw new NullPointerException("recordPath cannot be null");
        }
        this.mRecordPath = recordPath;
    }

    /**
     * Returns false, with the player back to idle, when the recording cannot be opened.
     */
    private boolean play() {
        // Null once onDismiss has released the player.
        if (mRecordPlayer == null) {
            return false;
        }
        try {
            // prepare() runs synchronously on the main thread.
            mRecordPlayer.setDataSource(mRecordPath);
            mRecordPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mRecordPlayer.reset();
            return false;
        }
        // Each play prepares the file again, because every stop path resets the player to idle.
        mRecordPlayer.start();
        return true;
    }

    private void stopPlay() {
        if (mRecordPlayer != null) {
            mRecordPlayer.stop();
            // Reset returns the player to idle so the next play() may call setDataSource again.
            mRecordPlayer.reset();
        }
    }

    private void setRecordTime(int recordTime) {
        // Pads single digits, so 7 shows as "07" and 12 as "12".
        if (recordTime < 10) {
            mRecordTimeTV.setText(getActivity().getString(R.string.record_time, "0" + recordTime));
        } else {
            mRecordTimeTV.setText(getActivity().getString(R.string.record_time, String.valueOf(recordTime)));
        }
    }

    private void uploadDatingVoiceIntro(String filePath) {
        // Reads the whole file into memory before the user check.
        byte[] recordVoice = FileKit.fileToStream(filePath);
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        if (hnUserInfo == null) return;
        // The stored user id is a string; parseInt throws NumberFormatException if it is not
        // numeric.
        int userID = Integer.parseInt(hnUserInfo.getUserId());

        HNClientFactory hnClientFactory = new HNClientFactory();
        // The result is only logged; the UI is not told whether the upload failed.
        hnClientFactory.uploadDatingRecord(userID, recordVoice, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", uploadDatingRecord failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(Void aVoid) {
                Log.e(TAG, "post voice recommend  success");
            }
        });
    }

    private static class RecordPlayHandler extends HNWeakHandler<RecordPlayDialogFragment> {

        RecordPlayHandler(Looper looper, RecordPlayDialogFragment refer) {
            super(looper, refer);
        }

        @Override
        protected void handleMessage(RecordPlayDialogFragment refer, Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_COUNTDOWN:
                    // Same zero-padding as setRecordTime, e.g. 5 becomes "05".
                    int countDown = (int) msg.obj;
                    if (countDown < 10) {
                        refer.mRecordTimeTV.setText(refer.getString(R.string.record_time, "0" + countDown));
                    } else {
                        refer.mRecordTimeTV.setText(refer.getString(R.string.record_time, String.valueOf(countDown)));
                    }
                    break;
                case MSG_STOP_PLAY:
                    // The tick task has already reset the counter. The label keeps the last count
                    // shown, and only the play icon is reset.
                    refer.mIsPlaying = false;
                    if (refer.mRecordPlayer != null) {
                        ScheduleThreadPoolManager.getInstance().cancelTask(refer.countDownFuture);
                        refer.mRecordPlayer.stop();
                        refer.mRecordPlayer.reset();
                    }
                    refer.mRecordPlayIV.setImageResource(R.drawable.img_record_start);
                    break;
                default:
                    break;
            }
        }
    }
}
