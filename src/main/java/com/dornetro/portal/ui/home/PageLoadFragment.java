/*
 * Hosts a bridge web view that loads one URL taken from the fragment arguments, with
 * pull-to-refresh, a progress bar and a network-error image. A gesture detector sets
 * mIsLoadNewPage on touch down and clears it on scroll, fling or long press. While that flag is
 * set, navigations are stopped in shouldOverrideUrlLoading, and an EventOnNormalLoad event opens
 * the URL in a new LoadActivity instead. EventBus events registered in onCreate drive reloads,
 * city changes and the offline state. Each onResume builds a fresh ActionsCreator and calls its
 * register methods.
 */
package com.dornetro.portal.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.calsaza.business.actions.base.ActionsCreator;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnNormalLoad;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.uiplatform.headview.CustomHeadView;
import cn.calsaza.uiplatform.webview.BridgeWebChromeClient;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.BridgeWebViewClient;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.listener.OnBottomLoadMoreTime;
import com.dornetro.portal.R;
import com.dornetro.portal.common.event.EventOnTouchSwipeEdge;
import com.dornetro.portal.receiver.NetworkReceiver;
import com.dornetro.portal.ui.LoadActivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PageLoadFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the URL and onCreate reads it back.
     */
    private static final String EXTRA_URL = "PageLoadFragment extra mLoadUrl";
    private final String TAG = PageLoadFragment.class.getSimpleName();
    private String mLoadUrl = "";
    private GestureDetector mGestureDetector;
    private BridgeWebView bwvContent;
    private ProgressBar mLoadPB;
    private ImageView mNetworkErrorIV;
    private XRefreshView mRefreshLayout;

    /**
     * Null until the first onResume, so a pull-to-refresh before then is ignored by the refresh
     * listener.
     */
    private ActionsCreator actionsCreator = null;
    private AppInfoModel appInfo = AppInfoModel.INSTANCE;
    private ValueCallback<Uri[]> mUploadMessage = null;
    private CallBackFunction mFunction = null;
    //是否开启新的页面加载
    private boolean mIsLoadNewPage = false;
    //是否显示加载进度条
    private boolean mIsShowProgress = true;
    //是否限制加载URL
    private boolean mIsLimitLoad = false;
    //是否显示错误页面
    private boolean mIsShowErrorPage = false;
    //是否显示此Fragment
    private boolean mIsPageActivated = true;
    // 进入下一个活动界面前是否已触发回退事件
    private boolean mIsCalledPageBack = false;

    /**
     * The URL goes into the arguments bundle, so it is restored when the framework re-creates the
     * fragment.
     */
    public static Fragment newInstance(String url) {
        PageLoadFragment fragment = new PageLoadFragment();
        Bundle data = new Bundle();
        data.putString(EXTRA_URL, url);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; every subscriber below runs on the main thread.
        EventBus.getDefault().register(this);
        NetworkReceiver.start(getContext());
        Bundle arguments = getArguments();
        // With no arguments or no stored key, mLoadUrl keeps its empty default, and that is what
        // initView loads.
        if (arguments != null)
            mLoadUrl = arguments.getString(EXTRA_URL, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // bwvContent is only assigned in initView, so it is null when no view was ever created.
        if (bwvContent == null)
            return;
        bwvContent.stopLoading();
        bwvContent.clearCache(true);
        bwvContent.clearHistory();

        bwvContent.removeAllViews();
        bwvContent.destroy();
        // Nulling the field makes the null checks in the event handlers skip the destroyed view.
        bwvContent = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPageActivated = true;
        // Runs on every resume, so the bridge actions are rebuilt against the current activity
        // each time.
        initWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the tap flag stops a touch made before leaving from redirecting a load after
        // returning. Deactivating makes onPageRefresh ignore events while paused.
        mIsLoadNewPage = false;
        mIsPageActivated = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_load, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mNetworkErrorIV = view.findViewById(R.id.iv_network_error);
        // Retry resets the offline state: the error flag is cleared, progress is re-armed, and the
        // URL limit is lifted so shouldOverrideUrlLoading lets loads through again. The original
        // URL is then reloaded.
        mNetworkErrorIV.setOnClickListener(v -> {
            NetworkReceiver.start(getActivity());
            mIsShowErrorPage = false;
            mIsShowProgress = true;
            mIsLimitLoad = false;
            bwvContent.setVisibility(View.VISIBLE);
            bwvContent.loadUrl(mLoadUrl);
        });
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setCustomHeaderView(new CustomHeadView(getActivity()));
        mRefreshLayout.setPullLoadEnable(false);
        mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        // Load-more is disabled, and isBottom always answers false, so the footer never triggers.
        mRefreshLayout.setOnBottomLoadMoreTime(new OnBottomLoadMoreTime() {
            @Override
            public boolean isBottom() {
                return false;
            }
        });
        // Pull-down is on by default; the page can toggle it through the setDragRefresh handler.
        enableRefresh();
        mRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                if (actionsCreator == null)
                    return;

                // Pull-down hides the navigation bar and re-arms the progress bar, so that
                // onProgressChanged calls stopRefresh at 100. It then reloads and clears the error
                // flag. Any other refresh shows the navigation bar.
                if (isPullDown) {
                    actionsCreator.do_hideNavigationBar();
                    mIsShowProgress = true;
                    if (bwvContent != null)
                        bwvContent.reload();
                    NetworkReceiver.start(getContext());
                    mIsShowErrorPage = false;
                } else {
                    actionsCreator.do_showNavigationBar();
                }

            }

        });
        mLoadPB = view.findViewById(R.id.progress_load);
        bwvContent = view.findViewById(R.id.webView);
        bwvContent.setWebViewClient(new BridgeWebViewClient(bwvContent) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // A finished page ends any pending tap. The error image is hidden unless the
                // offline state is on.
                mIsLoadNewPage = false;
                if (!mIsShowErrorPage)
                    mNetworkErrorIV.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Splitting with a limit of 2 keeps everything after the first colon, e.g.
                // "tel:123:45" gives ["tel", "123:45"]. True is returned even for an empty number,
                // so the web view never navigates to a tel: URL.
                if (url.startsWith("tel:")) {
                    String[] contents = url.split(":", 2);
                    if (contents.length >= 2 && contents[1] != null && !TextUtils.isEmpty(contents[1])) {
                        CommonUtil.callTelPhone(getActivity(), contents[1]);
                    }
                    return true;
                }

                // Same handling as tel:, but the text after the colon is passed to the SMS helper.
                if (url.startsWith("sms:")) {
                    String[] contents = url.split(":", 2);
                    if (contents.length >= 2 && contents[1] != null && !TextUtils.isEmpty(contents[1])) {
                        CommonUtil.sendMsg(getActivity(), contents[1]);
                    }
                    return true;
                }

                // A tap-started navigation is stopped here; onNormalLoad opens it in a new screen
                // instead.
                if (mIsLoadNewPage) {
                    bwvContent.stopLoading();
                }
                // The base client still sees the URL. Returning mIsLimitLoad refuses the load once
                // onNormalLoad has opened a new screen. No code here sets it back to false except
                // a tap on the error image, so later loads stay refused until then.
                super.shouldOverrideUrlLoading(webView, url);
                return mIsLimitLoad;
            }
        });

        bwvContent.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown only while mIsShowProgress is set. It starts true and is set
                // again on pull-down, on retry and on a city change. It is cleared at 100, so
                // later loads in the page show no bar.
                if (!mIsShowProgress)
                    return;

                mLoadPB.setVisibility(View.VISIBLE);
                mLoadPB.setProgress(newProgress);
                // At 100 the shared appInfo is marked finished, the refresh animation stops and
                // the bar hides; super is not called for that value.
                if (newProgress == 100) {
                    appInfo.isLoadFinish = true;
                    mIsShowProgress = false;
                    mRefreshLayout.stopRefresh();
                    mLoadPB.setVisibility(View.GONE);
                } else {
                    super.onProgressChanged(view, newProgress);
                }
            }

        });

        mGestureDetector = new GestureDetector(getActivity(), new PageLoadFragment.HomeGestureDetectorListener());
        // The detector only observes touches, and every callback of its listener returns false.
        bwvContent.setOnTouchListener((v, event) -> mGestureDetector.onTouchEvent(event));

        bwvContent.loadUrl(mLoadUrl);
        // Cookies are synced from the application context; onPageReload syncs them again before
        // each forced reload.
        if (getActivity() != null)
            CookieUtils.syncCookie(getActivity().getApplicationContext());
    }

    /**
     * Pull-down can start only when the web view is scrolled to its top (getWebScrollY of 0); a
     * null web view never counts as at the top.
     */
    private void enableRefresh() {
        mRefreshLayout.setPullRefreshEnable(true);
        mRefreshLayout.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshLayout.setOnTopRefreshTime(() -> bwvContent != null && bwvContent.getWebScrollY() == 0);
    }

    /**
     * Besides disabling pull-down, the top check always answers false, so no refresh can begin.
     */
    private void disableRefresh() {

        mRefreshLayout.setPullRefreshEnable(false);
        mRefreshLayout.setMoveHeadWhenDisablePullRefresh(false);
        mRefreshLayout.setOnTopRefreshTime(() -> false);
    }

    private void initWebView() {
        // Without an attached activity no ActionsCreator is built, and actionsCreator keeps its
        // previous value.
        if (getActivity() == null)
            return;
        StatusListener listener = new StatusListener() {
            @Override
            public void start() {
            }

            @Override
            public void end() {

            }
        };
        // Each social key is read from a JSON string in loginInfo. When loginInfo is null, every
        // key falls back to an empty string.
        actionsCreator = new ActionsCreator(getActivity(), bwvContent, listener)
                .withQQAppId(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appid") : "")
                .withQQAppKey(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appkey") : "")
                .withWechatAppId(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appid") : "")
                .withWechatSecret(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appsecret") : "")
                .withWeiboAkey(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getSina()).getString("akey") : "")
                .withWeiboSkey(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getSina()).getString("skey") : "");

        actionsCreator.init_umeng();
        actionsCreator.register_getAppInfo();
        actionsCreator.register_updateBadgeValue();
        actionsCreator.register_getPushStatus();
        actionsCreator.register_setPushStatus();
        actionsCreator.register_getCacheSize();
        actionsCreator.register_clearCache();
        actionsCreator.register_appLogout();
        actionsCreator.register_appLoginFinish();
        actionsCreator.register_umengShare();
        actionsCreator.register_qqLogin();
        actionsCreator.register_wechatLogin();
        actionsCreator.register_weiboLogin();
        actionsCreator.register_aliLogin();
        actionsCreator.register_alipay();
        actionsCreator.register_wechatPay();
        // The callback that register_qr_scan hands back is stored in mFunction.
        actionsCreator.register_qr_scan(functionValue -> mFunction = functionValue);
        actionsCreator.register_setDragRefresh(value -> {
            // Only the exact value "on" enables pull-down; any other value disables it.
            if (value.equals("on")) {
                enableRefresh();
            } else {
                disableRefresh();
            }
        });

        actionsCreator.register_getGeocoder();
        actionsCreator.register_pageReload();
        actionsCreator.register_createLive();
        actionsCreator.register_invokePrivateChat();
        actionsCreator.register_postTieBa();
        actionsCreator.register_checkAppUpdate();
        actionsCreator.register_skipAppMap();
        actionsCreator.register_back();
        actionsCreator.register_invokeRecord();
        actionsCreator.register_invokeVideo();
        actionsCreator.register_invokePostDateDynamic();
        actionsCreator.register_invokeCity();
        actionsCreator.register_invokeHomepage();
        actionsCreator.register_pageRefresh();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to UMShareAPI first, whatever the request code.
        if (getActivity() != null)
            UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);

        // Only a CODE_PAGE_BACK result that carries data notifies the page. mIsCalledPageBack is
        // set but never cleared in this class, so after the first such return, onPageRefresh
        // reloads whenever the fragment is active.
        if (requestCode == LoadActivity.CODE_PAGE_BACK) {
            if (data == null)
                return;
            // Assumes the web view still exists at this point.
            Logger.i(TAG + ",onBack  title=" + bwvContent.getTitle().toString());
            if (actionsCreator != null) {
                actionsCreator.do_pageBack();
                mIsCalledPageBack = true;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchSwipeEdge(EventOnTouchSwipeEdge event) {
        // An edge swipe starts with a touch down, which set the flag; clearing it keeps the swipe
        // from counting as a tap.
        mIsLoadNewPage = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNormalLoad(EventOnNormalLoad eventOnNormalLoad) {
        String url = eventOnNormalLoad.getUrl();
        if (TextUtils.isEmpty(url))
            return;
        // A load is redirected only when a tap is pending. Setting mIsLimitLoad makes
        // shouldOverrideUrlLoading refuse the navigation in this web view.
        if (mIsLoadNewPage) {
            mIsLimitLoad = true;
            LoadActivity.openFromFragment(this, url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        if (getActivity() != null) {
            // Cookies are synced before the reload so the reloaded page uses them.
            CookieUtils.syncCookie(getActivity().getApplicationContext());
            if (bwvContent != null)
                bwvContent.reload();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefresh(EventOnPageRefresh event) {
        // A reload needs all three: the fragment between onResume and onPause, an earlier
        // page-back return, and a live web view.
        if (mIsPageActivated && mIsCalledPageBack && bwvContent != null)
            bwvContent.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Events marked as coming from a post are ignored. Otherwise a non-null site city reloads
        // the page with the progress bar re-armed.
        if (event.isFromPost())
            return;
        if (event.getSiteCity() != null && bwvContent != null) {
            mIsShowProgress = true;
            bwvContent.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectNetwork(EventOnDisconnectNetwork event) {
        // Only the first disconnect acts; later ones are skipped while the error state is on. If
        // the web view is already gone, the toast still shows but the flag stays false.
        if (mIsShowErrorPage)
            return ;
        Toast.makeText(getActivity().getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
        if (bwvContent != null) {
            bwvContent.setVisibility(View.GONE);
            mIsShowErrorPage = true;
            mNetworkErrorIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tracks whether the current touch is a plain tap: onDown sets the flag, and scroll, long
     * press and fling clear it. Tap-up leaves it set until a finished page, a swipe-edge event or
     * onPause clears it.
     */
    class HomeGestureDetectorListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            mIsLoadNewPage = true;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mIsLoadNewPage = false;
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mIsLoadNewPage = false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mIsLoadNewPage = false;
            return false;
        }
    }
}
