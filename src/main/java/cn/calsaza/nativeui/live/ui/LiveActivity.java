/*
 * Runs a live video broadcast: it reads a LiveInfo from the launching Intent, sets the screen
 * orientation and layout, and sets up an AlivcLivePusher whose preview starts when the
 * SurfaceView's surface is created. When the preview starts, pushing to the push URL begins. When
 * the push starts, four repeating pool tasks are scheduled; each only posts a message code to the
 * static LiveHandler on the main looper, which counts elapsed time, reports it to the server and
 * fetches online and viewer counts. Results come back as EventBus events that the @Subscribe
 * methods draw on the main thread. In parallel, onPostCreate fetches a chat room id and an IM
 * token, and comments typed in the EditText are sent as room messages.
 */
package cn.calsaza.nativeui.live.ui;

import cn.calsaza.business.Constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.command.UMengShareCommand;
import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.receiver.UMengShareReceiver;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnLiveTimeTop;
import cn.calsaza.nativeui.common.event.EventOnRefreshLiveTime;
import cn.calsaza.nativeui.common.event.EventOnUpdateLiveOnLine;
import cn.calsaza.nativeui.common.event.EventOnUpdateLiveViewers;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.helper.HNMsgKit;
import cn.calsaza.nativeui.live.model.LiveComment;
import cn.calsaza.nativeui.live.model.LiveInfo;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.LiveOnlineResp;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.detect.TaoFaceFilter;
import com.alivc.live.filter.TaoBeautyFilter;
import com.alivc.live.pusher.AlivcAudioAACProfileEnum;
import com.alivc.live.pusher.AlivcBeautyLevelEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePushStats;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.SurfaceStatus;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Android开播
 */

public class LiveActivity extends HNBaseActivity {

    private static final String TAG = LiveActivity.class.getSimpleName();

    /**
     * Intent extra key; the Bundle given to open must hold a Parcelable LiveInfo under this key,
     * or initData returns early and every field keeps its default.
     */
    public static final String EXTRA_LIVE_INFO = "EXTRA_LIVE_INFO";
    /**
     * Starts empty and is handed to the adapter once in initView; later comments are added through
     * the adapter itself in LiveHandler, not through this list.
     */
    private final List<LiveComment> mLiveCommentList = new ArrayList<>();
    /**
     * Every future returned by scheduleWithFixedDelay in onPushStarted is kept here, so that
     * onDestroy and the time-limit branch of LiveHandler can cancel all repeating tasks.
     */
    private final List<ScheduledFuture> mScheduledFutureList = new LinkedList<>();

    /** 阿里云直播相关 */
    private AlivcLivePushConfig mAlivcLivePushConfig;
    private AlivcLivePusher mAlivcLivePusher;
    /**
     * Starts at UNINITED and is moved to CHANGED or DESTROYED by the surface callback; preview is
     * only started while it is still UNINITED.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;
    private TaoFaceFilter mTaoFaceFilter;
    private TaoBeautyFilter mTaoBeautyFilter;

    private SurfaceView mLivePreView;
    private CheckBox mLiveFlashIV;
    private CheckBox mLiveBeautyIV;
    private TextView mInLiveTimeTV;
    private TextView mOnLineNumTV;
    private TextView mViewNumTV;
    private EditText mLiveCommentET;
    private CheckBox mLivePauseIV, mLiveSwitchCameraIV;
    private RecyclerView mLiveCommentRecycler;
    private LiveCommentAdapter mLiveCommentAdapter;
    private RelativeLayout mLiveFuncLayout;
    private FrameLayout mCommentLayout;
    private CommentLayout mCommentInputLayout;
    private HNUserInfo mUserInfo;
    private String mUsername;
    /**
     * Mirrors mLastLiveTime after each one-second tick; this is the value sent to the server and
     * compared with the limit.
     */
    private long mInLiveTime = 0;
    /**
     * Milliseconds already broadcast, taken from LiveInfo so a resumed broadcast keeps counting
     * from where it stopped; LiveHandler adds 1000 to it on each tick.
     */
    private long mLastLiveTime;
    private Context mContext;

    /**
     * True while the pause checkbox holds the pusher paused; the camera, beauty and flash boxes
     * refuse to change while it is set.
     */
    private boolean isPause = false;
    /**
     * Broadcast limit in hours: LiveHandler multiplies it by 60 * 60 * 1000 to compare it with the
     * elapsed milliseconds.
     */
    private double mLiveLimitTime;
    private String mLiveTitle, mLiveWebUrl, mLiveCoverUrl, mLivePushUrl, mLiveStreamName;
    private String mLiveChatRoom;
    private int mLiveId;
    private UserInfo mSendUserInfo;

    private boolean mIsLivePortrait = true;
    /**
     * Resolution code from LiveInfo; initAliLivePush maps 0, 1 and 2 to 480P, 540P and 720P.
     */
    private int mLiveResolution = 0;
    private HNClientFactory clientFactory = new HNClientFactory();

    /**
     * A null activity is ignored; the bundle is copied into the Intent extras and should carry
     * EXTRA_LIVE_INFO.
     */
    public static void open(Activity activity, Bundle bundle) {
        if (activity == null) return;
        Intent intent = new Intent(activity, LiveActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so mLiveId is already filled in by initData when the chat room is
        // requested.
        super.onPostCreate(savedInstanceState);

        Log.e(TAG, "onPostCreate");

        // Started before the user check below, so the chat room is requested even when no account
        // is stored; only the IM connection needs the user.
        requestLiveChatRoom();
        mUserInfo = AccountUtils.getHNUserInfo();
        if (mUserInfo == null) return;
        // The nickname is shown when present, otherwise the account user name is used; the same
        // name is later put on every sent comment.
        mUsername = TextUtils.isEmpty(mUserInfo.getNickName()) ? mUserInfo.getUserName() : mUserInfo.getNickName();
        String avatarUrl = mUserInfo.getAvatarUrl();
        // An empty avatar URL becomes a null Uri instead of parsing an empty string.
        mSendUserInfo = new UserInfo(mUserInfo.getUserId(), mUsername, TextUtils.isEmpty(avatarUrl) ? null : Uri.parse(avatarUrl));
        // The user id is parsed as an int inside requestTokenAndConnect, so a non-numeric id
        // throws NumberFormatException here.
        requestTokenAndConnect(mSendUserInfo.getUserId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any view exists; the subscriber methods therefore check their
        // TextViews for null before writing to them.
        EventBus.getDefault().register(this);
        // The handler is stored in a static field so that the static repeating Runnables can reach
        // it; it is built on the main looper, so handleMessage always runs on the UI thread.
        mHandler = new LiveHandler(Looper.getMainLooper(), this);

        // initData must run before setContentView because it sets mIsLivePortrait, which picks the
        // layout, and requests the screen orientation.
        initData();
        HNMsgKit.addEventHandler(mHandler);
        // Set before initView, which uses mContext for the layout manager, the adapter and the dp
        // conversions.
        mContext = this;

        // The pusher and config are created here but only configured and initialised at the end of
        // initView, after the views exist.
        mAlivcLivePusher = new AlivcLivePusher();
        mAlivcLivePushConfig = new AlivcLivePushConfig();

        // Both branches call initView, so both layouts must contain every view id that initView
        // looks up.
        if (mIsLivePortrait) {
            setContentView(R.layout.activity_live_portrait);
            initView();
        } else {
            setContentView(R.layout.activity_live_land);
            initView();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mAlivcLivePusher == null) {
            return;
        }
        // While the pusher is still in INIT there is nothing to resume, e.g. when the first
        // onResume follows onCreate before preview has started.
        if (mAlivcLivePusher.getCurrentStatus() == AlivcLivePushStats.INIT) {
            return;
        }

        // Unchecking fires the pause box's listener, which itself resumes the pusher and clears
        // isPause before the resume below runs.
        if (isPause) {
            mLivePauseIV.setChecked(false);
        }

        try {
            mAlivcLivePusher.resume();
        } catch (Exception e) {
            Log.e(TAG, "onResume pushResume, error=" + e.toString());
            mAlivcLivePusher.pause();
            mAlivcLivePusher.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAlivcLivePusher == null) {
            return;
        }
        try {
            // Pausing in onPause stops capture and push while the activity is hidden; onResume
            // resumes it.
            mAlivcLivePusher.pause();
        } catch (Exception e) {
            Log.e(TAG, "onPause，暂停失败， error=" + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop events, cancel the pool tasks so no new messages are queued, clear
        // messages already queued, leave the chat room, then destroy the pusher.
        EventBus.getDefault().unregister(this);
        for (ScheduledFuture scheduledFuture : mScheduledFutureList) {
            ScheduleThreadPoolManager.getInstance().cancelTask(scheduledFuture);
        }
        // A null token removes every pending callback and message on this handler, including any
        // tick already posted by a pool thread.
        mHandler.removeCallbacksAndMessages(null);
        // The IM event handler is removed and the client logged out in both callbacks, so cleanup
        // happens whether leaving the room succeeds or fails.
        HNMsgKit.quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                HNMsgKit.removeEventHandler(mHandler);
                HNMsgKit.logout();

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                HNMsgKit.removeEventHandler(mHandler);
                HNMsgKit.logout();
            }
        });
        if (mAlivcLivePusher != null) {
            try {
                // The field is cleared only when destroy returns normally; the error listener's
                // system-error path checks this field.
                mAlivcLivePusher.destroy();
                mAlivcLivePusher = null;
            } catch (Exception e) {
                Log.e(TAG, "destroy, error=" + e.toString());
            }
        }
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Each early return leaves all stream fields at their defaults: portrait, resolution code
        // 0, no push URL and a limit of 0 hours.
        Intent intent = getIntent();
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        LiveInfo liveInfo = bundle.getParcelable(EXTRA_LIVE_INFO);
        if (liveInfo == null) return;
        mLivePushUrl = liveInfo.getLivePushUrl();
        mLiveWebUrl = liveInfo.getLiveWebUrl();
        mLiveCoverUrl = liveInfo.getLiveCoverUrl();
        mLiveId = liveInfo.getLiveId();
        mLiveLimitTime = liveInfo.getLiveLimitTime();
        mLastLiveTime = liveInfo.getLastLiveTime();
        mLiveTitle = liveInfo.getLiveTitle();
        mLiveResolution = liveInfo.getLiveResolution();
        mIsLivePortrait = liveInfo.isLivePortrait();
        mLiveStreamName = liveInfo.getLiveStreamName();
        // The enum ordinal is passed, and setOrientation maps it back to an ActivityInfo
        // orientation.
        if (mIsLivePortrait) {
            setOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal());
        } else {
            setOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal());
        }
    }

    private void initView() {
        RelativeLayout rootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);
        mLiveCommentRecycler = findViewById(R.id.recycler_live_comment);
        mLiveCommentRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mLiveCommentAdapter = new LiveCommentAdapter(mContext);
        mLiveCommentRecycler.setAdapter(mLiveCommentAdapter);
        // The adapter starts from the empty comment list; comments are appended later by
        // LiveHandler.
        mLiveCommentAdapter.refresh(mLiveCommentList);
        mInLiveTimeTV = findViewById(R.id.tv_inLive_time);
        // Formats the stored elapsed milliseconds as hh:mm:ss. Example: 3,725,000 ms is 3725 s,
        // giving hours 1, minutes 62 % 60 = 2 and seconds 3725 % 60 = 5, shown as 01, 02 and 05.
        String hh = String.valueOf(mLastLiveTime / 1000 / 3600);
        String mm = String.valueOf((mLastLiveTime / 1000 / 60) % 60);
        String ss = String.valueOf((mLastLiveTime / 1000) % 60);
        // A value whose text is not exactly two characters long gets a single "0" put in front of
        // it.
        if (hh.length() != 2) hh = "0" + hh;
        if (mm.length() != 2) mm = "0" + mm;
        if (ss.length() != 2) ss = "0" + ss;
        String inLiveTime = getString(R.string.in_live_time, hh, mm, ss);
        mInLiveTimeTV.setText(inLiveTime);
        mOnLineNumTV = findViewById(R.id.tv_online_num);
        String onLineNum = getResources().getString(R.string.online_num, "0");
        mOnLineNumTV.setText(onLineNum);
        mViewNumTV = findViewById(R.id.tv_view_num);
        String viewNum = getResources().getString(R.string.view_num, "0");
        mViewNumTV.setText(viewNum);
        ImageView liveOffIV = findViewById(R.id.iv_live_off);
        liveOffIV.setOnClickListener(v ->
                ExitLiveDialogFragment.newInstance()
                        .show(LiveActivity.this));

        mLivePauseIV = findViewById(R.id.rb_live_pause);
        // Checking pauses and sets isPause only if pause succeeds; unchecking resumes, and on
        // failure pauses and resumes once more before clearing isPause.
        mLivePauseIV.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                try {
                    mAlivcLivePusher.pause();
                    isPause = true;
                } catch (Exception e) {
                    Log.e(TAG, "pause, error=" + e.getMessage());
                }
            } else {
                try {
                    mAlivcLivePusher.resume();
                    isPause = false;
                } catch (Exception e) {
                    Log.e(TAG, "resume, error=" + e.getMessage());
                    mAlivcLivePusher.pause();
                    mAlivcLivePusher.resume();
                    isPause = false;
                }
            }
        });

        mLiveSwitchCameraIV = findViewById(R.id.rb_live_convert_camera);
        mLiveSwitchCameraIV.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // While paused, the box is set back to its previous state and the camera is not
            // switched, so the box keeps matching the pusher.
            if (isPause) {
                mLiveSwitchCameraIV.setChecked(!isChecked);
                return;
            }
            try {
                mAlivcLivePusher.switchCamera();
            } catch (Exception e) {
                Log.e(TAG,"摄像头转换失败，error="+e.getMessage());
            }
        });

        mLiveBeautyIV = findViewById(R.id.rb_live_beauty);
        mLiveBeautyIV.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isPause) {
                mLiveBeautyIV.setChecked(!isChecked);
                return;
            }
            try {
                // Turning beauty on applies fixed levels each time; turning it off only disables
                // beauty, so the levels are set again on the next check.
                if (isChecked) {
                    mAlivcLivePusher.setBeautyOn(true);
                    mAlivcLivePusher.setBeautyWhite(70);        //美白
                    mAlivcLivePusher.setBeautyBuffing(40);      //磨皮
                    mAlivcLivePusher.setBeautyRuddy(40);        //红润
                    mAlivcLivePusher.setBeautySlimFace(40);     //瘦脸
                } else {
                    mAlivcLivePusher.setBeautyOn(false);
                }
            } catch (Exception e) {
                Log.e(TAG,"美颜失败，error="+e.getMessage());
            }
        });

        mLiveFlashIV = findViewById(R.id.rb_live_flash);
        mLiveFlashIV.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isPause) {
                // Same rule as the camera box: no flash change while paused.
                mLiveFlashIV.setChecked(!isChecked);
                return;
            }
            try {
                mAlivcLivePusher.setFlash(isChecked);
            } catch (Exception e) {
                Log.e(TAG,"闪光灯调整失败，error="+e.getMessage());
            }
        });

        final CheckBox liveShareIV = findViewById(R.id.rb_live_share);
        // The share command runs on every change of the box, both when it becomes checked and when
        // it becomes unchecked.
        liveShareIV.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Map<String, Object> map = new HashMap<>();
            UMShareListener umShareListener = new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    Logger.i("umeng share result end");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    Logger.i("umeng share result error");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Logger.i("umeng share result cancel");
                }
            };
            // "this" inside the lambda is the activity. The title is used both as share title and
            // as summary; the link and image come from LiveInfo.
            map.put(Constant.PARAM_ACTIVITY, this);
            map.put(Constant.PARAM_UM_SHARE_LISTENER, umShareListener);
            map.put(Constant.PARAM_UM_SHARE_TITLE, mLiveTitle);
            map.put(Constant.PARAM_UM_SHARE_SUMMARY, mLiveTitle);
            map.put(Constant.PARAM_UM_SHARE_URL, mLiveWebUrl);
            map.put(Constant.PARAM_UM_SHARE_IMAGEURL, mLiveCoverUrl);
            // The command reads its parameters from the map; the listener above only logs results,
            // and onActivityResult passes results back to the share API.
            Control.INSTANCE.doCommand(new UMengShareCommand(new UMengShareReceiver()), map, null);

        });

        mLiveCommentET = findViewById(R.id.et_live_comment);
        // The flags keep the keyboard from going full screen or into an extract view and make the
        // action key a send key.
        mLiveCommentET.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
                | EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_SEND);
        mLiveCommentET.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String comment = mLiveCommentET.getText().toString();
                // Empty text, or text with no stored user to send it, is ignored. Returning true
                // consumes every editor action, so the keyboard is never closed by the default
                // handling.
                if (TextUtils.isEmpty(comment) || mUserInfo == null) return true;
                // The comment carries the sender's display name and avatar so other viewers can
                // render it; the field is cleared only after the send call is made.
                LiveComment sendComment = new LiveComment();
                sendComment.setComment(comment);
                sendComment.setUsername(mUsername);
                sendComment.setAvatarUrl(mUserInfo.getAvatarUrl());
                HNMsgKit.sendRoomMessage(sendComment);
                mLiveCommentET.setText("");
            }
            return true;
        });

        mLivePreView = findViewById(R.id.live_preview);
        SurfaceHolder holder = mLivePreView.getHolder();
        // The preview and push chain starts from this callback's surfaceCreated, not from
        // onCreate.
        holder.addCallback(mPreViewCallback);

        mCommentInputLayout = findViewById(R.id.layout_comment_input);
        mCommentInputLayout.setFitsSystemWindows(true);
        mCommentLayout = findViewById(R.id.layout_comment);

        ImageView liveFuncIV = findViewById(R.id.iv_live_func);
        // Opening the function panel raises the comment input to 58 dp and the comment list to 92
        // dp above the bottom; closing it lowers them to 18 dp and 52 dp, 40 dp less each.
        liveFuncIV.setOnClickListener(v -> {
            FrameLayout.MarginLayoutParams mInputLP =
                    (FrameLayout.MarginLayoutParams) mCommentInputLayout.getLayoutParams();
            // dip2px turns density-independent pixels into pixels for the current screen before
            // they are used as margins.
            mInputLP.setMargins(DensityUtil.dip2px(mContext,12), DensityUtil.dip2px(mContext,12), 0,
                    DensityUtil.dip2px(mContext,58));
            FrameLayout.MarginLayoutParams mCommentLP =
                    (FrameLayout.MarginLayoutParams) mCommentLayout.getLayoutParams();
            mCommentLP.setMargins(DensityUtil.dip2px(mContext,12), DensityUtil.dip2px(mContext,12), 0,
                    DensityUtil.dip2px(mContext,92));
            mLiveFuncLayout.setVisibility(View.VISIBLE);
        });
        // Assigned after the open listener is attached; this works because the lambda reads the
        // field only when clicked.
        mLiveFuncLayout = findViewById(R.id.layout_live_func);
        ImageView liveFuncOffIV = findViewById(R.id.iv_live_func_off);
        liveFuncOffIV.setOnClickListener(v -> {
            FrameLayout.MarginLayoutParams mInputLP =
                    (FrameLayout.MarginLayoutParams) mCommentInputLayout.getLayoutParams();
            mInputLP.setMargins(DensityUtil.dip2px(mContext,12), DensityUtil.dip2px(mContext,12), 0,
                    DensityUtil.dip2px(mContext,18));
            FrameLayout.MarginLayoutParams mCommentLP =
                    (FrameLayout.MarginLayoutParams) mCommentLayout.getLayoutParams();
            mCommentLP.setMargins(DensityUtil.dip2px(mContext,12), DensityUtil.dip2px(mContext,12), 0,
                    DensityUtil.dip2px(mContext,52));
            mLiveFuncLayout.setVisibility(View.GONE);
        });
        // Runs last in initView, so the pusher is initialised only after all views and the surface
        // callback are in place.
        initAliLivePush();
    }

    private void initAliLivePush() {
        // A resolution code other than 0, 1 or 2 sets no resolution, so the config keeps its own
        // value.
        switch (mLiveResolution) {
            case 0:
                mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_480P);
                break;
            case 1:
                mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);
                break;
            case 2:
                mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
                break;
        }
        mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);

        mAlivcLivePushConfig.setEnableBitrateControl(true);

        if (mIsLivePortrait) {
            mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);
        } else {
            mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
        }
        mAlivcLivePushConfig.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);

        mAlivcLivePushConfig.setEnableBitrateControl(true);
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST);
        mAlivcLivePushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);
        // Beauty is enabled in the config, but surfaceCreated turns it off right after preview
        // starts; the beauty checkbox turns it back on.
        mAlivcLivePushConfig.setBeautyOn(true);
        mAlivcLivePushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Professional);
        mAlivcLivePushConfig.setBeautyShortenFace(40);
        mAlivcLivePushConfig.setBeautyThinFace(40);
        // Only IllegalArgumentException and IllegalStateException are caught and logged; the
        // listeners below are attached whether or not init succeeded.
        try {
            mAlivcLivePusher.init(this, mAlivcLivePushConfig);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "livePusher init IllegalArgumentException=" + e.toString());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.e(TAG, "livePusher init IllegalStateException=" + e.toString());
            e.printStackTrace();
        }

        // The error, info and network listeners plus the custom face detect and beauty filter are
        // the hooks through which the pusher calls back into this activity.
        mAlivcLivePusher.setLivePushErrorListener(mLivePushErrorListener);
        mAlivcLivePusher.setLivePushInfoListener(mLivePushInfoListener);
        mAlivcLivePusher.setLivePushNetworkListener(mLivePushNetworkListener);
        mAlivcLivePusher.setCustomDetect(mLivePushCustomDetect);
        mAlivcLivePusher.setCustomFilter(mLivePushCustomFilter);
    }


    /**
     * 设置屏幕的方向
     *
     * @param orientation 预览方向的序号
     */
    private void setOrientation(int orientation) {
        // Any ordinal other than portrait or landscape-home-right leaves the requested orientation
        // unchanged.
        if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void requestLiveChatRoom() {
        // Asks the server for the chat room of this broadcast; failure is only logged, and
        // mLiveChatRoom then stays null.
        clientFactory.requestLiveChatRoom(mLiveId, new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", requestLiveChatRoom failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(String chatRoomId) {
                // Stored before joining, since LiveHandler needs this id to forward comments to
                // the server.
                mLiveChatRoom = chatRoomId;
                // A failed join is only logged; the stored room id stays set.
                HNMsgKit.joinChatRoom(mLiveChatRoom, 1, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.e(TAG, "joinChatRoom, errorCode=" + errorCode);
                    }
                });
            }
        });
    }

    private void requestTokenAndConnect(String userId) {
        // The user id must parse as an int; the empty second argument is passed to the token
        // request as is.
        clientFactory.requestRCToken(Integer.parseInt(userId), "", new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", requestTokenAndConnect failed, errCode:" + error.code() + "  errMsg:" + error
                        .msg());
            }

            @Override
            public void onSuccess(String token) {
                // The token is saved before connecting, whether or not the connection later
                // succeeds.
                AccountUtils.updateRCToken(token);
                HNMsgKit.connect(token, new RongIMClient.ConnectCallback() {

                    @Override
                    public void onTokenIncorrect() {
                        Logger.i(TAG + ", Rong connect onTokenIncorrect");
                    }

                    @Override
                    public void onSuccess(String s) {
                        Logger.i(TAG + ", Rong connect onSuccess, userId=" + s);
                        // The sender is set only after a successful connect; a wrong token or a
                        // connect error is only logged.
                        HNMsgKit.setSendUser(mSendUserInfo);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.i(TAG + ", Rong connect onError = " + errorCode);
                    }
                });
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; the exit dialog is shown instead.
        ExitLiveDialogFragment.newInstance()
                .show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share API so share callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLiveOnLineNum(EventOnUpdateLiveOnLine eventOnUpdateLiveOnLine) {
        // The count is inserted into the online_num string resource before the view is checked, so
        // the resource is read even when the view is not yet present.
        int onLineNum = eventOnUpdateLiveOnLine.getOnLineNum();
        String onLineNumString = getResources().getString(R.string.online_num, String.valueOf(onLineNum));
        // Returns quietly if the event arrives before initView has found the view.
        if (mOnLineNumTV == null) return;
        mOnLineNumTV.setText(String.valueOf(onLineNumString));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLiveViewersNum(EventOnUpdateLiveViewers eventOnUpdateLiveViewers) {
        int viewersNum = eventOnUpdateLiveViewers.getViewersNum();
        String viewNum = getResources().getString(R.string.view_num, String.valueOf(viewersNum));
        if (mViewNumTV == null) return;
        mViewNumTV.setText(viewNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInLiveTime(EventOnRefreshLiveTime eventOnRefreshLiveTime) {
        long inLiveTime = eventOnRefreshLiveTime.getInLiveTime();
        // Same hh:mm:ss formatting as initView. Example: 59,000 ms gives hours 0, minutes 0 and
        // seconds 59, shown as 00, 00 and 59.
        String hh = String.valueOf(inLiveTime / 1000 / 3600);
        String mm = String.valueOf((inLiveTime / 1000 / 60) % 60);
        String ss = String.valueOf((inLiveTime / 1000) % 60);
        if (hh.length() != 2) hh = "0" + hh;
        if (mm.length() != 2) mm = "0" + mm;
        if (ss.length() != 2) ss = "0" + ss;
        String inLiveTimeResult = getString(R.string.in_live_time, hh, mm, ss);
        // Returns quietly when the TextView has not been found yet.
        if (mInLiveTimeTV == null) return;
        mInLiveTimeTV.setText(inLiveTimeResult);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveTimeTop(EventOnLiveTimeTop event) {
        // Push is stopped only while it is running; the limit dialog is shown in any case, with
        // the limit in hours.
        if (mAlivcLivePusher != null && mAlivcLivePusher.isPushing()) {
            mAlivcLivePusher.stopPush();
        }
        LiveTimeLimitDialogFragment.newInstance(mLiveLimitTime)
                .show(this);
    }

    /**
     * Handles the comment messages coming through HNMsgKit and the four repeating-task codes; each
     * case receives the activity the handler was built with.
     */
    private static class LiveHandler extends HNWeakHandler<LiveActivity> {

        LiveHandler(Looper looper, LiveActivity activity) {
            super(looper, activity);
        }

        @Override
        protected void handleMessage(LiveActivity activity, Message msg) {
            // Codes 0 and 1 both carry a LiveComment in obj and append it to the adapter,
            // scrolling to the new last item.
            switch (msg.what) {
                case 0: {
                    LiveComment comment = (LiveComment) msg.obj;
                    activity.mLiveCommentAdapter.addComment(comment);
                    activity.mLiveCommentRecycler.smoothScrollToPosition(activity.mLiveCommentAdapter.getItemCount() - 1);
                    break;
                }
                case 1: {
                    LiveComment comment = (LiveComment) msg.obj;
                    activity.mLiveCommentAdapter.addComment(comment);
                    activity.mLiveCommentRecycler.smoothScrollToPosition(activity.mLiveCommentAdapter.getItemCount() - 1);
                    // Code 1 also forwards the comment to the server, but only when the chat room
                    // id, user id, avatar URL and text are all non-empty; otherwise it stops after
                    // showing it.
                    if (TextUtils.isEmpty(activity.mLiveChatRoom) || TextUtils.isEmpty(activity.mUserInfo.getUserId())
                            || TextUtils.isEmpty(activity.mUserInfo.getAvatarUrl())
                            || TextUtils.isEmpty(comment.getComment())) {
                        return;
                    }
                    activity.clientFactory.sendComment(
                            activity.mLiveChatRoom,
                            activity.mUserInfo.getUserId(),
                            activity.mUsername,
                            activity.mUserInfo.getAvatarUrl(),
                            comment.getComment(),
                            new HNCallback<Void, HNError>() {
                                @Override
                                public void onSuccess(Void resp) {
                                    Logger.i(TAG + ", sendComment success");
                                }

                                @Override
                                public void onFail(HNError error) {
                                    Logger.i(TAG + ", sendComment failed, errCode:" + error.code() + "  errMsg:" +
                                            error.msg());
                                }
                            });
                    break;
                }
                case MSG_SEND_LIVE_TIME: {
                    // Reports the broadcast id, the current wall-clock time in milliseconds and
                    // the elapsed broadcast milliseconds, all as strings; both outcomes are
                    // ignored.
                    activity.clientFactory.sendLiveTime(activity.mLiveId,
                            String.valueOf(System.currentTimeMillis()), String.valueOf(activity.mInLiveTime),
                            new HNCallback<JsonObject, HNError>() {
                                @Override
                                public void onFail(HNError error) {
                                }

                                @Override
                                public void onSuccess(JsonObject resp) {
                                }
                            });
                    break;
                }
                case MSG_UPDATE_LIVE_TIME: {
                    // Each tick adds one second to the running total. Example: a limit of 2 hours
                    // is 7,200,000 ms; the tick that reaches 7,200,000 still refreshes the
                    // display, and the next tick, at 7,201,000, cancels all tasks and posts the
                    // time-top event.
                    activity.mLastLiveTime += 1000;
                    activity.mInLiveTime = activity.mLastLiveTime;
                    // The limit is in hours and the elapsed time in milliseconds, so the limit is
                    // multiplied by 3,600,000 before comparing.
                    if (activity.mInLiveTime > activity.mLiveLimitTime * 60 * 60 * 1000) {
                        for (ScheduledFuture scheduledFuture : activity.mScheduledFutureList) {
                            ScheduleThreadPoolManager.getInstance().cancelTask(scheduledFuture);
                        }
                        EventBus.getDefault().post(new EventOnLiveTimeTop());
                    } else {
                        EventBus.getDefault().post(new EventOnRefreshLiveTime(activity.mInLiveTime));
                    }
                    break;
                }
                case MSG_UPDATE_ONLINE_NUM: {
                    // Failures are ignored; on success the count goes through EventBus, whose MAIN
                    // thread mode puts the view update on the UI thread whatever thread the
                    // callback uses.
                    activity.clientFactory.requestLiveOnLineNum(activity.mLiveStreamName,
                            new HNCallback<LiveOnlineResp, HNError>() {
                                @Override
                                public void onFail(HNError error) {
                                }

                                @Override
                                public void onSuccess(LiveOnlineResp liveOnlineResp) {
                                    int onLineNum = liveOnlineResp.getInfo().getOnLineNum();
                                    EventBus.getDefault().post(new EventOnUpdateLiveOnLine(onLineNum));
                                }
                            });
                    break;
                }
                case MSG_UPDATE_VIEW_NUM: {
                    // Viewer count request with the same rule as the online count: silent on
                    // failure, posted as an event on success.
                    activity.clientFactory.requestLiveViewersNum(activity.mLiveStreamName, new HNCallback<Integer, HNError>() {
                        @Override
                        public void onFail(HNError error) {
                        }

                        @Override
                        public void onSuccess(Integer viewersNum) {
                            EventBus.getDefault().post(new EventOnUpdateLiveViewers(viewersNum));
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * These codes are kept apart from codes 0 and 1, which carry comments in the same handler.
     */
    private static final int MSG_SEND_LIVE_TIME = 301;
    private static final int MSG_UPDATE_LIVE_TIME = 302;
    private static final int MSG_UPDATE_ONLINE_NUM = 303;
    private static final int MSG_UPDATE_VIEW_NUM = 304;

    /**
     * Static so that the static Runnables below can reach it; each run reads the field at that
     * moment, so it uses the handler set in the latest onCreate.
     */
    private static LiveHandler mHandler;
    /**
     * 每隔1秒更新自身时长
     */
    private static final Runnable mUpdateLiveTimeTask = new Runnable() {
        @Override
        public void run() {
            // Runs on a pool thread once a second and only posts a message, so the counting and
            // view updates happen on the main looper.
            mHandler.sendEmptyMessage(MSG_UPDATE_LIVE_TIME);
        }
    };

    /**
     * 每隔5秒向后台发送自己的直播时间戳
     */
    private static final Runnable mSendLiveTimeTask = new Runnable() {
        @Override
        public void run() {
            // Scheduled every 5 seconds; the server call itself is made by the handler.
            mHandler.sendEmptyMessage(MSG_SEND_LIVE_TIME);
        }
    };

    /**
     * 每隔5秒更新在线人数
     */
    private static final Runnable mUpdateOnlineNumTask = new Runnable() {
        @Override
        public void run() {
            // Scheduled every 5 seconds; triggers the online-count request in the handler.
            mHandler.sendEmptyMessage(MSG_UPDATE_ONLINE_NUM);
        }
    };

    /**
     * 每隔5秒更新观看人数
     */
    private static final Runnable mUpdateViewNumTask = new Runnable() {
        @Override
        public void run() {
            // Scheduled every 5 seconds; triggers the viewer-count request in the handler.
            mHandler.sendEmptyMessage(MSG_UPDATE_VIEW_NUM);
        }
    };

    /**
     * 推流错误监听
     */
    private final AlivcLivePushErrorListener mLivePushErrorListener = new AlivcLivePushErrorListener() {
        @Override
        public void onSystemError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {
            // Any non-null system error finishes the activity; the error is logged only while the
            // pusher field is still set.
            if (alivcLivePushError != null) {
                if (mAlivcLivePusher == null) {
                    LiveActivity.this.finish();
                } else {
                    LiveActivity.this.finish();
                    Log.e(TAG, "systemError=" + alivcLivePushError.toString());
                }
            }
        }

        @Override
        public void onSDKError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {
            if (alivcLivePushError != null) {
                Log.e(TAG, "sdkError=" + alivcLivePushError.toString());
                try {
                    // SDK errors first try an asynchronous push restart; only if that call throws
                    // is the activity finished.
                    alivcLivePusher.restartPushAync();
                } catch (Exception e) {
                    LiveActivity.this.finish();
                }
            }
        }
    };

    /**
     * 推流信息监听器
     */
    private final AlivcLivePushInfoListener mLivePushInfoListener = new AlivcLivePushInfoListener() {
        @Override
        public void onPreviewStarted(AlivcLivePusher alivcLivePusher) {
            Log.i(TAG, "开始预览");
            // Preview start is the point where pushing begins, so the stream starts once the
            // camera is live; mLivePushUrl comes from LiveInfo.
            try {
                mAlivcLivePusher.startPushAysnc(mLivePushUrl);
            } catch (Exception e) {
                Log.i(TAG, "开启推流, error=" + e.getMessage());
            }
        }

        @Override
        public void onPreviewStoped(AlivcLivePusher alivcLivePusher) {
            Log.e(TAG, "预览结束");
        }

        @Override
        public void onPushStarted(AlivcLivePusher alivcLivePusher) {
            Log.i(TAG, "开始推流");
            // All four tasks start at once and repeat with fixed delay, one second for the time
            // tick and five seconds for the three others; each future is kept for later
            // cancelling.
            mScheduledFutureList.add(ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mUpdateLiveTimeTask, 0L,
                    1L, TimeUnit.SECONDS));
            mScheduledFutureList.add(ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mSendLiveTimeTask, 0L, 5L,
                    TimeUnit.SECONDS));
            mScheduledFutureList.add(ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mUpdateViewNumTask, 0L, 5L,
                    TimeUnit.SECONDS));
            mScheduledFutureList.add(ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mUpdateOnlineNumTask, 0L,
                    5L, TimeUnit.SECONDS));
        }

        @Override
        public void onPushPauesed(AlivcLivePusher alivcLivePusher) {
            Log.i(TAG, "暂停推流");
        }

        @Override
        public void onPushResumed(AlivcLivePusher alivcLivePusher) {
            Log.i(TAG, "推流恢复");
        }

        @Override
        public void onPushStoped(AlivcLivePusher alivcLivePusher) {
            Log.i(TAG, "推流停止");

        }

        @Override
        public void onPushRestarted(AlivcLivePusher alivcLivePusher) {
            Log.i(TAG, "推流重启");

        }

        @Override
        public void onFirstFramePreviewed(AlivcLivePusher alivcLivePusher) {
            Log.e(TAG, "开始首帧渲染, status=" + alivcLivePusher.getCurrentStatus());
        }

        @Override
        public void onFirstAVFramePushed(AlivcLivePusher alivcLivePusher) {

        }

        @Override
        public void onAdjustBitRate(AlivcLivePusher alivcLivePusher, int i, int i1) {

        }

        @Override
        public void onAdjustFps(AlivcLivePusher alivcLivePusher, int i, int i1) {

        }

        @Override
        public void onDropFrame(AlivcLivePusher alivcLivePusher, int i, int i1) {

        }
    };

    /**
     * 推流网络信息监听器
     */
    private final AlivcLivePushNetworkListener mLivePushNetworkListener = new AlivcLivePushNetworkListener() {
        @Override
        public void onNetworkPoor(AlivcLivePusher alivcLivePusher) {
            Logger.i("网络差");
        }

        @Override
        public void onNetworkRecovery(AlivcLivePusher alivcLivePusher) {
            Logger.i("网络恢复");
        }

        @Override
        public void onReconnectStart(AlivcLivePusher alivcLivePusher) {
            Logger.i("重连开始");
        }

        @Override
        public void onReconnectFail(AlivcLivePusher alivcLivePusher) {
            Logger.i("重连失败");
        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher alivcLivePusher) {
            Logger.i("重连成功");
        }

        @Override
        public void onSendDataTimeout(AlivcLivePusher alivcLivePusher) {
            Logger.i("发送数据超时");
        }

        @Override
        public void onConnectFail(AlivcLivePusher alivcLivePusher) {
            Logger.i("连接失败");
        }

        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher alivcLivePusher) {
            // Returning null gives the pusher no new push URL when authentication expires; the
            // event is only logged.
            Logger.i("推流鉴权过期");
            return null;
        }

        @Override
        public void onSendMessage(AlivcLivePusher alivcLivePusher) {

        }
    };

    /**
     * 自定义检测
     */
    private final AlivcLivePushCustomDetect mLivePushCustomDetect = new AlivcLivePushCustomDetect() {
        @Override
        public void customDetectCreate() {
            // The face detector is built with the application context when the pusher asks for
            // custom detection.
            mTaoFaceFilter = new TaoFaceFilter(getApplicationContext());
            mTaoFaceFilter.customDetectCreate();
        }

        @Override
        public long customDetectProcess(long pChatHandle, int format, int width, int height, int nDataSizeBytes,
                                        long recapreTimestamp) {
            // Without a detector the method returns 0 as the handle.
            long preHandle = 0;
            if (mTaoFaceFilter != null) {
                preHandle = mTaoFaceFilter.customDetectProcess(pChatHandle, format, width, height, nDataSizeBytes,
                        recapreTimestamp);
            }
            return preHandle;
        }

        @Override
        public void customDetectDestroy() {
            if (mTaoFaceFilter != null) {
                mTaoFaceFilter.customDetectDestroy();
            }
        }
    };
    /**
     * 美颜滤镜
     */
    private final AlivcLivePushCustomFilter mLivePushCustomFilter = new AlivcLivePushCustomFilter() {
        @Override
        public void customFilterCreate() {
            mTaoBeautyFilter = new TaoBeautyFilter();
            mTaoBeautyFilter.customFilterCreate();
        }

        @Override
        public void customFilterUpdateParam(float beautyLevel, float beautyWhite, float beautyCheek,
                                            float beautyEye,
                                            float beautySlim, float chinSlim,
                                            float beautyLipRatio) {
            if (mTaoBeautyFilter != null) {
                mTaoBeautyFilter.customFilterUpdateParam(beautyLevel, beautyWhite, beautyCheek,
                        beautyEye, beautySlim,
                        chinSlim, beautyLipRatio);
            }
        }

        @Override
        public void customFilterSwitch(boolean customSwitch) {
            if (mTaoBeautyFilter != null) {
                mTaoBeautyFilter.customFilterSwitch(customSwitch);
            }
        }

        @Override
        public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
            // When no beauty filter exists, the input texture is returned unchanged, so frames
            // still pass through.
            if (mTaoBeautyFilter != null) {
                return mTaoBeautyFilter.customFilterProcess(inputTexture, textureWidth, textureHeight, extra);
            }
            return inputTexture;
        }

        @Override
        public void customFilterDestroy() {
            if (mTaoBeautyFilter != null) {
                mTaoBeautyFilter.customFilterDestroy();
            }
            // Cleared after destroying, so later process calls fall back to passing the texture
            // through.
            mTaoBeautyFilter = null;
        }
    };

    /**
     * Drives preview start from the life of the preview surface and records the surface state in
     * mSurfaceStatus.
     */
    private final SurfaceHolder.Callback mPreViewCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.i(TAG + ",surfaceCreated");
            // Preview starts only while the state is UNINITED; once the surface has changed or
            // been destroyed, a new surface does not start preview again here.
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                try {
                    mAlivcLivePusher.startPreviewAysnc(mLivePreView);
                    // Beauty is switched off right after preview starts, so the beauty checkbox,
                    // which starts unchecked, matches the pusher.
                    mAlivcLivePusher.setBeautyOn(false);
                    // 开启自动聚焦
                    mAlivcLivePusher.setAutoFocus(true);
                } catch (Exception e) {
                    Log.e(TAG, "surfaceCreated， error=" + e.getMessage());
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e(TAG, ",surfaceChanged");
            // Any size or format change moves the state to CHANGED, which blocks surfaceCreated
            // from starting preview again.
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e(TAG, ",surfaceDestroyed");
            // The state stays DESTROYED afterwards; nothing in this callback sets it back to
            // UNINITED.
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };
}
