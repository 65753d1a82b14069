/*
 * Shows a recorded voice clip as a bubble whose width grows with its length, and plays it on tap
 * with a MediaPlayer while a GIF animates. A tap opens, prepares and starts the player, starts the
 * GIF, and schedules stopRecordGifTask to run after mRecordDuration seconds. That task posts
 * MSG_RECORD_STOP to a main-looper handler, which stops the GIF and resets the player to idle for
 * the next play. A tap during playback cancels the task and stops at once. setRecordPath and
 * setRecordTime must run before the first tap; onDestroy drops pending work and deleteRecord
 * releases the player.
 */
package cn.calsaza.nativeui.post.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PostRecordLayout extends RelativeLayout {

    /**
     * The application context is kept for inflation, strings and dp conversion, so the view holds
     * no activity through this field.
     */
    private final Context mContext;
    private ImageView mRecordTempBubbleIV;
    private ImageView mRecordBubbleIV;
    private TextView mRecordTimeTV;
    private GifDrawable mGifDrawable;
    private MediaPlayer mRecordPlayer;
    /**
     * True from a successful start until the stop message or a second tap; it decides what the
     * next tap does.
     */
    private boolean mIsPlaying = false;
    /**
     * Set on the first tap, even if opening the file fails; deleteRecord reads it.
     */
    private boolean mIsPlayEver = false;
    /**
     * In seconds; it sets both the stop delay and the bubble widths.
     */
    private int mRecordDuration;
    private String mRecordPath;

    private DeleteRecordClickListener deleteRecordClickListener;

    /**
     * The pending stop task; null until the first successful play.
     */
    private ScheduledFuture playRecordScheduledFuture;
    /**
     * Each layout has its own, so its stop task reaches this layout's player.
     */
    private PostRecordHandler mHandler;
    private static final int MSG_RECORD_STOP = 112;
    private String mPostUrl;

    public PostRecordLayout(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        mRecordPlayer = new MediaPlayer();
        initView(mContext);
        // Bound to the main looper, so stop work triggered from the pool thread touches the player
        // and GIF on the UI thread.
        mHandler = new PostRecordHandler(Looper.getMainLooper(), this);
    }

    public void setPostUrl(String url) {
        this.mPostUrl = url;
    }

    public String getPostUrl() {
        return this.mPostUrl;
    }

    public void onDestroy() {
        // A null token removes every pending callback and message, so a queued stop cannot run
        // after teardown.
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(playRecordScheduledFuture);
    }

    /**
     * Runs on the scheduler's thread and only posts a message, leaving the real stop to the main
     * thread.
     */
    private final Runnable stopRecordGifTask = () -> mHandler.sendEmptyMessage(MSG_RECORD_STOP);

    private static class PostRecordHandler extends HNWeakHandler<PostRecordLayout> {

        PostRecordHandler(Looper looper, PostRecordLayout ref) {
            super(looper, ref);
        }

        @Override
        protected void handleMessage(PostRecordLayout ref, Message msg) {
            if (msg.what == MSG_RECORD_STOP) {
                // Cleared first, so the next tap starts a new play.
                ref.mIsPlaying = false;
                ref.stopPlayRecordGif();
                ref.stopRecord();
            }
        }
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly to this view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_post_record, this);
        ImageView deleteRecordIV = view.findViewById(R.id.iv_delete_record);
        deleteRecordIV.setOnClickListener(v1 -> deleteRecordClickListener.onClick(v1));

        RelativeLayout playRecordLayout = view.findViewById(R.id.layout_play_record);
        playRecordLayout.setOnClickListener(v1 -> {
            mIsPlayEver = true;
            if (!mIsPlaying) {
                // A recording that cannot be opened is not played.
                if (!playRecord()) return;
                mIsPlaying = true;
                mGifDrawable.start();
                // For example, a duration of 8 schedules the stop 8 seconds after the player
                // starts.
                playRecordScheduledFuture = ScheduleThreadPoolManager.getInstance().schedule(stopRecordGifTask, mRecordDuration, TimeUnit.SECONDS);
            } else {
                mIsPlaying = false;
                // Cancelled so the old task cannot cut short a later play.
                ScheduleThreadPoolManager.getInstance().cancelTask(playRecordScheduledFuture);
                stopPlayRecordGif();
                stopRecord();
            }
        });

        mRecordTimeTV = view.findViewById(R.id.tv_record_time);

        GifImageView recordPlayGif = view.findViewById(R.id.gif_play_record);
        mGifDrawable = (GifDrawable) recordPlayGif.getDrawable();
        // Stopped at setup, so the bubble does not animate before the first tap.
        stopPlayRecordGif();

        mRecordTempBubbleIV = findViewById(R.id.iv_temp_bubble);

        mRecordBubbleIV = findViewById(R.id.iv_bubble);
    }

    /**
     * Moves the GIF to its end and halts it; used at setup and on every stop.
     */
    private void stopPlayRecordGif() {
        mGifDrawable.seekToFrame(mGifDrawable.getNumberOfFrames());
        mGifDrawable.stop();
    }

    /**
     * The player must be in its idle state here. stopRecord resets it after each play so
     * setDataSource can be called again. Returns false, with the player back to idle, when the
     * recording cannot be opened.
     */
    private boolean playRecord() {
        try {
            mRecordPlayer.setDataSource(mRecordPath);
            mRecordPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mRecordPlayer.reset();
            return false;
        }
        mRecordPlayer.start();
        return true;
    }

    private void stopRecord() {
        // stop then reset returns the player to idle, which the next setDataSource call requires.
        mRecordPlayer.stop();
        mRecordPlayer.reset();
    }

    public void deleteRecord() {
        // A player that was never tapped is still idle and is released without a stop call.
        if (!mIsPlayEver) {
            mRecordPlayer.reset();
            mRecordPlayer.release();
            mRecordPlayer = null;
            return;
        }
        if (mRecordPlayer != null) {
            // stop is called only mid-play; after a finished play the player was already reset to
            // idle.
            if (mIsPlaying) {
                mRecordPlayer.stop();
            }
            mRecordPlayer.reset();
            mRecordPlayer.release();
            mRecordPlayer = null;
        }
        if (playRecordScheduledFuture != null) {
            ScheduleThreadPoolManager.getInstance().cancelTask(playRecordScheduledFuture);
        }
    }

    public void setRecordPath(String recordPath) {
        // Null and empty paths are both rejected with a NullPointerException.
        if (TextUtils.isEmpty(recordPath)) {
            throw new NullPointerException("recordPath cannot be null");
        }
        mRecordPath = recordPath;
    }

    public void setRecordTime(int recordDuration) {
        mRecordDuration = recordDuration;
        mRecordTimeTV.setText(mContext.getString(R.string.post_record_time,String.valueOf(mRecordDuration)));
        ViewGroup.LayoutParams tempLayoutParams = mRecordTempBubbleIV.getLayoutParams();
        // The temporary bubble is 50 dp plus 5 dp per second and the main bubble 10 dp wider, so
        // 10 seconds gives 100 dp and 110 dp.
        tempLayoutParams.width = DensityUtil.dip2px(mContext,50 + 5 * mRecordDuration);
        mRecordTempBubbleIV.setLayoutParams(tempLayoutParams);

        ViewGroup.LayoutParams layoutParams = mRecordBubbleIV.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(mContext,60 + 5 * mRecordDuration);
        mRecordBubbleIV.setLayoutParams(layoutParams);
    }

    interface DeleteRecordClickListener{
        void onClick(View view);
    }
    /**
     * Must be set before the delete icon is tapped, since the click handler calls it directly.
     */
    public void setDeletePictureClickListener(DeleteRecordClickListener listener) {
        deleteRecordClickListener = listener;
    }
}
