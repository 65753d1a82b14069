/*
 * Decides at launch whether to send the user to the welcome guide or on to the home screen, and in
 * between shows the launch image and an optional timed advert. A first run or a changed version
 * name records the current version before handing off to WelcomeActivity, and the changed-version
 * case also wipes login state. Otherwise initData asks the server for the app config while a
 * two-second timer offers the locally cached config, and whichever reaches updateUI first decides
 * the route. Pool timers never touch views themselves: their static runnables post message codes
 * to the main-looper SplashHandler, which reads and changes the activity's fields on the UI
 * thread.
 */
package com.dornetro.portal.ui.splash;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.HNInitial;
import cn.calsaza.business.API;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.AppUtils;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.CookieHelper;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.helper.HNMsgKit;
import cn.calsaza.nativeui.server.client.HNClientFactory;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.dornetro.portal.R;
import com.dornetro.portal.base.BaseActivity;
import com.dornetro.portal.common.helper.LocationHelper;
import com.dornetro.portal.model.SiteCity;
import com.dornetro.portal.ui.home.HomeActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 启动页
 * <p>
 * 1.展示启动图片
 * 2.判断是否需要展示广告页
 * 3.如果广告页需要展示，则按配置的时长倒计时展示，完成后跳转至主页
 * 4.如果广告页不需要展示，则直接跳转至主页
 */
public class SplashActivity extends BaseActivity {

    private final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Message codes that tell SplashHandler whether a message is a countdown tick or the one-off
     * cached-config check.
     */
    private static final int MSG_UPDATE_ADV_COUNTDOWN = 120;
    private static final int MSG_CHECK_CONFIG = 121;

    /**
     * Static so the static runnables can reach it; it is only assigned in onCreate after the
     * welcome branches have returned, and both runnables skip sending while it is null.
     */
    private static SplashHandler mHandler;

    /**
     * Runs on a pool thread about once a second and only posts a message, so the countdown view
     * changes happen on the main looper.
     */
    private static final Runnable mAdvCountDownTask = new Runnable() {
        @Override
        public void run() {
            if (mHandler != null)
                mHandler.sendEmptyMessage(MSG_UPDATE_ADV_COUNTDOWN);
        }
    };

    /**
     * Scheduled once by initData with a two-second delay.
     */
    private static final Runnable mConfigCheckTask = new Runnable() {
        @Override
        public void run() {
            if (mHandler != null)
                mHandler.sendEmptyMessage(MSG_CHECK_CONFIG);
        }
    };
    /**
     * Kept so onDestroy, the advert tap and the countdown's end can cancel the repeating tick.
     */
    private ScheduledFuture mAdvDurationFuture;
    private ScheduledFuture mConfigCheckFuture;

    /**
     * Set by the first updateUI call, so a later call from the other config source returns at once
     * instead of routing a second time.
     */
    private boolean mIsUpdatingUI = false;
    private ImageView mSplashIV;
    /**
     * Seconds still to show on the advert; updateUI sets it from the config and the handler lowers
     * it by one per tick.
     */
    private int mAdvDuration;
    private TextView mAdvDurationTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSwipeBackLayout().setEnableGesture(false);

        // 判断是否更改了app版本
        String currentVersionName = CommonUtil.getVersionName(getApplicationContext());
        String lastVersionName = AppUtils.getLastVersionName(getApplicationContext());

        // 1.是否第一次使用
        if (CommonUtil.isFirstRun(getApplicationContext())) {
            appInfo.isFirstRun = true;
            AppUtils.updateLastVersion(getApplicationContext(), currentVersionName);
            WelcomeActivity.open(this);
            finish();
            return;
        }

        // 2.是否切换了版本，如果切换了版本，需要清除版本相关的数据
        if (!currentVersionName.equals(lastVersionName)) {
            AppUtils.updateLastVersion(getApplicationContext(), currentVersionName);
            // 清除账户相关配置
            clearLoginData();
            WelcomeActivity.open(this);
            finish();
            return;
        }

        // 这里已经不是第一次运行，也没有切换app版本
        appInfo.isFirstRun = false;

        setContentView(R.layout.activity_splash);

        // Bound to the main looper so every posted message, including the pool timers' ones, is
        // handled on the UI thread.
        mHandler = new SplashHandler(Looper.getMainLooper(), this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops queued ticks, the pending cache check and any delayed retry, so none can act on a
        // destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Without these cancels the pool would keep firing the runnables after the screen is gone.
        ScheduleThreadPoolManager.getInstance().cancelTask(mAdvDurationFuture);
        ScheduleThreadPoolManager.getInstance().cancelTask(mConfigCheckFuture);
    }

    private void initView() {
        mSplashIV = getView(R.id.iv_splash);
        // 启动图默认不可点击
        mSplashIV.setEnabled(false);
        Drawable launchDrawable = HNInitial.getSingleton().getLaunchDrawable();
        // With no launch drawable the image view keeps the background set by its layout.
        if (launchDrawable != null) {
            mSplashIV.setBackground(launchDrawable);
        }

        mAdvDurationTV = getView(R.id.tv_adv_duration);
    }

    @Override
    protected void initData() {
        // Requests the config from the server; the timer scheduled below races this reply.
        new HNClientFactory().getAppConfigInfo(new HNCallback<AppConfigModel, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", getAppConfig failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                // Asks again while the splash is up; a cached config, if any, still takes over
                // when its check comes.
                if (mHandler != null && !isFinishing()) mHandler.postDelayed(() -> initData(), 2000);
            }

            @Override
            public void onSuccess(AppConfigModel data) {
                if (data == null)
                    return;
                // 当前定位
                LocationHelper locationHelper = new LocationHelper(getApplicationContext());
                locationHelper.startLocate(data.getCurrentMapType(), new HNCallback<SiteCity, HNError>() {
                    @Override
                    public void onFail(HNError error) {

                    }

                    @Override
                    public void onSuccess(SiteCity data) {

                    }
                });
                // Removes the queued cache check and any delayed retry, then cancels the timer, so
                // the cached config cannot take over once a fresh one has arrived.
                if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
                ScheduleThreadPoolManager.getInstance().cancelTask(mConfigCheckFuture);
                updateUI(data);
            }
        });
        // 超时后改用本地缓存的配置
        mConfigCheckFuture = ScheduleThreadPoolManager.getInstance().schedule(mConfigCheckTask, 2, TimeUnit.SECONDS);
    }

    private void clearLoginData() {

        // The cookie is removed on every version change; the remaining steps run only when a
        // stored user exists.
        CookieUtils.removeCookie(this.getApplicationContext());

        if (AccountUtils.getHNUserInfo() == null) return;
        AccountUtils.clearHNUserInfo();
        CookieHelper.clearCookie();
        HNMsgKit.logout();
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        };
        // Third-party authorisations for QQ, WeChat and Sina are revoked with a listener that
        // ignores every outcome.
        UMShareAPI.get(this.getApplicationContext()).deleteOauth(this, SHARE_MEDIA.QQ, umAuthListener);
        UMShareAPI.get(this.getApplicationContext()).deleteOauth(this, SHARE_MEDIA.WEIXIN, umAuthListener);
        UMShareAPI.get(this.getApplicationContext()).deleteOauth(this, SHARE_MEDIA.SINA, umAuthListener);

        // 解绑阿里账户
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // 账户解绑成功
                Logger.i("aliyun push unbindAccount success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // 账户解绑失败
                Logger.i("aliyun push unbindAccount error: " + errorCode);
            }
        });
    }

    private void updateUI(AppConfigModel data) {
        if (mIsUpdatingUI) return;
        mIsUpdatingUI = true;

        if (data == null)
            return;

        appConfig = data;

        // The scheme follows the index URL: a value beginning with "https" gives setHttp(false),
        // anything else gives setHttp(true).
        if (appConfig.getAndroidIndex().startsWith("https"))
            API.getInstance().setHttp(false);
        else
            API.getInstance().setHttp(true);

        // Persisting the config is what lets a later launch's cache check find a non-empty index
        // URL.
        AccountUtils.updateAppConfigs(getApplicationContext(), appConfig);

        // 首页url
        appInfo.platformUrl = appConfig.getAndroidIndex();

        // 配置登录信息
        appInfo.loginInfo = appConfig.getLoginConnect();

        AppConfigModel.Started started = appConfig.getStarted();
        if (started == null) {
            // 直接进入首页
            mAdvDuration = 0;
            HomeActivity.open(this, "", appConfig.getHomeSkin());
            finish();
            return;
        }

        // For example, a time of 3 makes the countdown show 3, 2 and 1 before moving on to the
        // home screen.
        mAdvDuration = started.getTime();

        // 根据启动规则判断是否展示广告
        boolean isShowAdv = CommonUtil.isShowAdv(getApplicationContext(), started.getSrc());
        if (isShowAdv) {
            mSplashIV.setEnabled(true);
            Glide.with(this.getApplicationContext()).load(started.getSrc()).into(mSplashIV); // 图片
            // Tapping the advert stops both timers and all queued messages before opening the
            // advert's link, so the countdown cannot also open the home screen.
            mSplashIV.setOnClickListener(view -> {
                if (mHandler != null)
                    mHandler.removeCallbacksAndMessages(null);

                ScheduleThreadPoolManager.getInstance().cancelTask(mConfigCheckFuture);
                ScheduleThreadPoolManager.getInstance().cancelTask(mAdvDurationFuture);
                HomeActivity.openAd(this, started.getLink());
                finish();
            });
            // With no initial delay the first tick arrives at once; with mAdvDuration 3, ticks at
            // 0, 1 and 2 seconds show 3, 2 and 1, and the tick at 3 seconds finds 0 and leaves.
            mAdvDurationFuture = ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mAdvCountDownTask, 0, 1, TimeUnit.SECONDS);  // 倒计时
        } else {
            HomeActivity.open(this, "", appConfig.getHomeSkin());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private static class SplashHandler extends HNWeakHandler<SplashActivity> {
        SplashHandler(Looper looper, SplashActivity activity) {
            super(looper, activity);
        }

        @Override
        protected void handleMessage(SplashActivity activity, Message msg) {
            // A null activity means the message is dropped without any action.
            if (activity == null) return;
            switch (msg.what) {
                case MSG_UPDATE_ADV_COUNTDOWN:
                    // The value is shown before it is decremented, so the number on screen is the
                    // count of whole seconds left.
                    if (activity.mAdvDuration > 0) {
                        activity.mAdvDurationTV.setVisibility(View.VISIBLE);
                        activity.mAdvDurationTV.setText(String.valueOf(activity.mAdvDuration));
                        activity.mAdvDuration--;
                    } else {
                        // Cancelling the future first stops further ticks from opening the home
                        // screen again.
                        ScheduleThreadPoolManager.getInstance().cancelTask(activity.mAdvDurationFuture);
                        activity.mAdvDurationTV.setVisibility(View.GONE);
                        HomeActivity.open(activity, "", activity.appConfig.getHomeSkin());
                        activity.finish();
                    }
                    break;
                case MSG_CHECK_CONFIG:
                    // This check runs once. If the cache has no index URL, nothing happens here
                    // and the splash waits for the network reply, which is asked again while it
                    // fails.
                    ScheduleThreadPoolManager.getInstance().cancelTask(activity.mConfigCheckFuture);
                    // Only a cached config with a non-empty index URL is used, which is also what
                    // updateUI needs to pick the HTTP scheme.
                    AppConfigModel appConfigModel = AccountUtils.getAppConfigs(activity);
                    String androidIndex = appConfigModel == null ? "" : appConfigModel.getAndroidIndex();
                    if (!TextUtils.isEmpty(androidIndex)) {
                        // 直接加载数据
                        activity.updateUI(appConfigModel);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void registerStores() {

    }
}
