/*
 * Shows a web page in a bridge WebView and gives the page native actions it can call, such as
 * social login, sharing, payment, scanning, back, reload and turning pull refresh on or off.
 * onCreate registers for EventBus events, registers the stores, builds the views and then loads
 * the URL from the intent or a default server address. onResume rebuilds the action bridge each
 * time. EventBus handlers reload the page, open new pages or the home screen, or show a network
 * error image, and some of them only act while the page is in the foreground. Touch gestures set
 * mIsLoadNewPage, which decides whether a navigation request opens a new LoadActivity.
 */
package com.dornetro.portal.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.business.API;
import cn.calsaza.business.Constant;
import cn.calsaza.business.actions.base.ActionsCreator;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.store.AliPayStore;
import cn.calsaza.business.store.AppStore;
import cn.calsaza.business.store.QQStore;
import cn.calsaza.business.store.UMengStore;
import cn.calsaza.business.store.WeChatStore;
import cn.calsaza.business.store.WeiboStore;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.album.ChooseAlbumDialogFragment;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnCancelOpenFileChoose;
import cn.calsaza.nativeui.common.event.EventOnCapturePhotoSuccess;
import cn.calsaza.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnHideAppMenu;
import cn.calsaza.nativeui.common.event.EventOnLoadHome;
import cn.calsaza.nativeui.common.event.EventOnNormalLoad;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.common.event.EventOnPostSuccess;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.uiplatform.headview.CustomHeadView;
import cn.calsaza.uiplatform.webview.BridgeWebChromeClient;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.BridgeWebViewClient;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.dornetro.portal.R;
import com.dornetro.portal.base.BaseActivity;
import com.dornetro.portal.receiver.NetworkReceiver;
import com.dornetro.portal.ui.home.HomeActivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * H5内容加载界面
 */
public class LoadActivity extends BaseActivity {
    /**
     * Prefix for the log lines written in onPageFinished and onActivityResult.
     */
    private final String      TAG = LoadActivity.class.getSimpleName();
    private BridgeWebView     bwvContent      = null;
    /**
     * Pending file-chooser callback from the page. openFileChooser sets it, and onActivityResult
     * answers it and sets it back to null.
     */
    private ValueCallback<Uri[]> mUploadMessage = null;
    /**
     * Page callback handed over by the scan action. The CODE_SCAN_RESULT branch of
     * onActivityResult passes the scanned text to it.
     */
    private CallBackFunction  mFunction       = null;
    private ActionsCreator    actionsCreator  = null;
    private ProgressBar       mLoadPB;
    private TextView          mTitleTV;
    private CheckBox          mMoreCheck;
    private ImageView         mNetworkErrorIV;
    private XRefreshView      mRefreshLayout;
    /**
     * True only when the page was opened through openAd. It changes when the progress bar finishes
     * and how back behaves.
     */
    private boolean           mIsClickAdv         = false;
    /**
     * True while the network error image replaces the WebView. It stops onPageFinished from
     * setting the title and stops the disconnect toast from repeating.
     */
    private boolean           mIsShowErrorPage    = false;
    /**
     * Tap window. It is set on touch down and cleared on fling, scroll, long press, edge swipe,
     * page finish and pause. While it is true, onNormalLoad opens URLs in a new LoadActivity and
     * shouldOverrideUrlLoading stops the current load.
     */
    private boolean           mIsLoadNewPage      = false;
    /**
     * True while the progress bar is shown. The WebView touch listener then consumes every touch.
     */
    private boolean           mIsInterceptTouch   = false;
    /**
     * 临时存放相机拍照文件路径
     */
    private String            mCurrentPhotoPath   = "";
    /**
     * Request code used when open and openFromFragment start this screen. The opener's
     * onActivityResult matches it to tell its page that a child page closed.
     */
    public final static int CODE_PAGE_BACK = 990;
    /**
     * 是否显示加载进度条
     */
    private boolean mIsShowProgress = true;
    /**
     * 是否强制限制页面加载
     */
    private boolean           mIsLimitLoad        = false;
    /**
     * 当前页面是否处于激活状态
     */
    private boolean mIsPageActivated = true;
    /**
     * 上次加载的url
     */
    private String mLoadUrl = "";
    /**
     * Fed from the WebView touch listener so it can keep mIsLoadNewPage up to date.
     */
    private GestureDetector mGestureDetector;

    /**
     * Intent extra holding the URL that initData loads.
     */
    private static final String EXTRA_URL = "extra url";
    /**
     * Intent extra key for the boolean that initData reads into mIsClickAdv.
     */
    private static final String EXTRA_IS_LOAD_ADV = "extra is load url";

    /**
     * 打开非底部tab页内容
     * @param context 上下文
     * @param url url地址
     */
    public static void open(Activity context, String url) {
        // With a null context, nothing is started.
        if (context == null) return;
        Intent intent = new Intent(context, LoadActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_LOAD_ADV, false);
        // Started for a result so the caller's CODE_PAGE_BACK branch runs when this screen
        // finishes through onBackPressed.
        context.startActivityForResult(intent, CODE_PAGE_BACK);
    }

    public static void openFromFragment(Fragment fragment, String url) {
        if (fragment == null || fragment.getActivity() == null) return;
        Intent intent = new Intent(fragment.getActivity(), LoadActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_LOAD_ADV, false);
        // Uses the fragment's startActivityForResult, so the fragment, not its activity, receives
        // the CODE_PAGE_BACK result.
        fragment.startActivityForResult(intent, CODE_PAGE_BACK);
    }

    /**
     * 打开启动页广告
     * @param context 上下文
     * @param url url地址
     */
    public static void openAd(Activity context, String url){
        if (context == null) return;
        Intent intent = new Intent(context, LoadActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_LOAD_ADV, true);
        // Started without a result. With the ad flag set, onBackPressed uses the default back
        // behaviour instead of setting a result.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initData starts the first load, so events raised during that load
        // reach the handlers. onDestroy unregisters.
        EventBus.getDefault().register(this);
        NetworkReceiver.start(this);
        setContentView(R.layout.activity_load);
        //注册动作
        registerStores();
        // Must run before initData, because initData calls loadUrl on bwvContent and only initView
        // assigns it.
        initView();
        //初始化数据
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPageActivated = true;
        // Each resume builds a new ActionsCreator bound to the WebView and registers every page
        // action again.
        initWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the tap window here means a tap made before leaving cannot make a later
        // navigation event open another page.
        mIsLoadNewPage = false;
        // While this is false, onPageRefresh and hideAppMenu ignore their events.
        mIsPageActivated = false;
    }

    /**
     * 加载销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Teardown runs only once the WebView exists. It stops loading, clears cache and history,
        // removes child views, destroys the view and drops the reference.
        if (bwvContent == null) return;
        bwvContent.stopLoading();
        bwvContent.clearCache(true);
        bwvContent.clearHistory();

        bwvContent.removeAllViews();
        bwvContent.destroy();
        bwvContent = null;
    }

    /**
     * 注册自定义动作
     */
    @Override
    public void registerStores() {
        // Six stores are registered, each under its own string key.
        registerStore("store_app_config", new AppStore());
        registerStore("store_qq", new QQStore());
        registerStore("store_wechat", new WeChatStore());
        registerStore("store_weibo", new WeiboStore());
        registerStore("store_umeng", new UMengStore());
        registerStore("store_alipay", new AliPayStore());
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Without an intent, nothing is loaded and the flags keep their defaults.
        if (intent == null) return;
        mIsClickAdv = intent.getBooleanExtra(EXTRA_IS_LOAD_ADV, false);
        mLoadUrl = intent.getStringExtra(EXTRA_URL);
        // A missing or empty URL extra loads the server root, built as getHttp() followed by
        // getIP(). mLoadUrl still holds the extra's value, and the retry image reloads that value.
        if (TextUtils.isEmpty(mLoadUrl)){
            bwvContent.loadUrl(API.getInstance().getHttp()+API.getInstance().getIP());
        } else {
            bwvContent.loadUrl(mLoadUrl);
        }
    }

    protected void initView() {
        // Only a swipe from the left edge closes the screen.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // An edge touch begins a swipe-back. Clearing the tap window keeps that touch from
                // counting as a tap that opens a new page.
                mIsLoadNewPage = false;
            }

            @Override
            public void onScrollOverThreshold() {

            }
        });

        // 状态栏透明后，布局整体上移，所以给头部预留出状态栏的高度
        LinearLayout layoutRoot = getView(R.id.layout_root);
        layoutRoot.setPadding(0, super.getStatusBarHeight(), 0, 0);

        ImageView backIV = getView(R.id.iv_back);
        // Back goes through onBackPressed, so an opener that started this screen for a result gets
        // the result.
        backIV.setOnClickListener(view -> onBackPressed());

        mTitleTV = getView(R.id.tv_title);
        mMoreCheck = getView(R.id.check_more);
        // Every change of the checked state toggles the menu once, whatever the new value. Changes
        // are ignored until onResume has created actionsCreator.
        mMoreCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (actionsCreator == null) return;
            actionsCreator.do_toggleAppMenu();
        });
        mLoadPB = getView(R.id.progress_load);
        mNetworkErrorIV = getView(R.id.iv_network_error);
        // Retry after a disconnect. It clears the error and limit flags, turns the progress bar
        // back on, shows the WebView again and reloads mLoadUrl.
        mNetworkErrorIV.setOnClickListener(view -> {
            NetworkReceiver.start(LoadActivity.this);
            mIsShowErrorPage = false;
            mIsShowProgress = true;
            // Lets shouldOverrideUrlLoading allow WebView navigation again after an earlier new
            // page or home opening blocked it.
            mIsLimitLoad = false;
            if (bwvContent == null) return;
            bwvContent.setVisibility(View.VISIBLE);
            bwvContent.loadUrl(mLoadUrl);
        });
        mRefreshLayout = getView(R.id.refreshLayout);
        mRefreshLayout.setCustomHeaderView(new CustomHeadView(this));
        // Only pull-down refresh is used. Load-more is off and its bottom predicate always returns
        // false.
        mRefreshLayout.setPullRefreshEnable(true);
        mRefreshLayout.setPullLoadEnable(false);
        mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshLayout.setMoveForHorizontal(true);
        mRefreshLayout.setOnBottomLoadMoreTime(() -> false);
        // 调用APP接口能够让页面支持下拉
        enableRefresh();
        mRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Pulls are ignored until onResume has built actionsCreator.
                if (actionsCreator == null) return;
                // A pull-down hides the navigation bar, turns the progress bar on and reloads.
                // onProgressChanged calls stopRefresh when progress reaches 100. Any other refresh
                // shows the navigation bar.
                if (isPullDown){
                    actionsCreator.do_hideNavigationBar();
                    mIsShowProgress = true;
                    if (bwvContent != null) {
                        bwvContent.reload();
                    }
                    NetworkReceiver.start(LoadActivity.this);
                    // Clears the error flag so the next onPageFinished hides the error image and
                    // sets the title.
                    mIsShowErrorPage = false;
                } else {
                    actionsCreator.do_showNavigationBar();
                }
            }
        });
        bwvContent = getView(R.id.bwv_content);
        // 创建手势监听类
        mGestureDetector = new GestureDetector(this, new MainGestureDetectorListener());
        // 设置监听方法
        bwvContent.setOnTouchListener((v, ev) -> {
            // While a load is in progress, every touch is consumed, so the page gets no input and
            // no gestures are tracked.
            if (mIsInterceptTouch) return true;
            // Every method in MainGestureDetectorListener returns false, so the detector reports
            // the touch as unhandled and the WebView still receives it.
            return mGestureDetector.onTouchEvent(ev);
        });
        bwvContent.setWebViewClient(new BridgeWebViewClient(bwvContent){
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
                super.onPageFinished(webView, url);
                try {
                    // Decoded only for the log line. If decoding fails, the raw URL is kept.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A finished page closes the tap window.
                mIsLoadNewPage = false;

                if (!mIsShowErrorPage){
                    mNetworkErrorIV.setVisibility(View.GONE);
                    String title = webView.getTitle();
                    Logger.i(TAG+", onPageFinished:"+url + "  title="+title);
                    if (!TextUtils.isEmpty(title) && !title.contains("http")){
                        mTitleTV.setText(title);
                    } else {
                        mTitleTV.setText("");
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
                // 拨打电话
                if (url.startsWith("tel:")){
                    String[] contents = url.split(":", 2);
                    if (contents.length>=2){
                        if (contents[1] != null && !TextUtils.isEmpty(contents[1])){
                            String phoneNum = contents[1];
                            CommonUtil.callTelPhone(LoadActivity.this, phoneNum);
                        }
                    }
                    // Returns true even when the number is empty, so the WebView never tries to
                    // load a tel: or sms: URL itself.
                    return true;
                }
                // 发送短信
                if (url.startsWith("sms:")){
                    String[] contents = url.split(":", 2);
                    if (contents.length>=2){
                        if (contents[1] != null && !TextUtils.isEmpty(contents[1])){
                            String phoneNum = contents[1];
                            CommonUtil.sendMsg(LoadActivity.this, phoneNum);
                        }
                    }
                    return true;
                }

                // If the user has just tapped, the current WebView load is stopped.
                if (mIsLoadNewPage){
                    bwvContent.stopLoading();
                }
                // The bridge client still handles the URL. The WebView loads it only when
                // mIsLimitLoad is false, which it is until onNormalLoad opens a new page or
                // onLoadHome runs.
                super.shouldOverrideUrlLoading(webView, url);
                return mIsLimitLoad;
            }
        });

        bwvContent.setWebChromeClient(new BridgeWebChromeClient(){
            @Override
            public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView,
                                             ValueCallback<Uri[]> valueCallback,
                                             com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means this screen owns valueCallback and answers it through
                // onActivityResult or onCancelOpenFileChoose.
                openFileChooser(valueCallback);
                return true;
            }

            void openFileChooser(ValueCallback<Uri[]> valueCallback) {
                // Replaces any callback that is still pending with this newer one.
                mUploadMessage = valueCallback;
                ChooseAlbumDialogFragment.newInstance().show(LoadActivity.this);
            }

            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
                // Progress is drawn only while mIsShowProgress is true. Each finished load clears
                // it, so later in-page loads show no bar until a retry or pull refresh turns it on
                // again.
                if (!mIsShowProgress) return;
                mLoadPB.setVisibility(View.VISIBLE);
                mLoadPB.setProgress(newProgress);
                mIsInterceptTouch = true;
                // In ad mode, a load counts as finished only at 100 with a known original URL, and
                // appInfo.isLoadFinish is left alone. Otherwise, any load that reaches 100
                // finishes and marks appInfo.isLoadFinish.
                if (mIsClickAdv){
                    if (webView.getOriginalUrl() != null && newProgress == 100){
                        mIsShowProgress = false;
                        mIsInterceptTouch = false;
                        mLoadPB.setVisibility(View.GONE);
                        mRefreshLayout.stopRefresh();
                        return;
                    }
                }else{
                    if (newProgress == 100) {
                        mIsShowProgress = false;
                        mLoadPB.setVisibility(View.GONE);
                        mIsInterceptTouch = false;
                        mRefreshLayout.stopRefresh();
                        appInfo.isLoadFinish = true;
                        return;
                    }
                }
                // Reached for progress below 100, and in ad mode for 100 when the original URL is
                // null.
                super.onProgressChanged(webView, newProgress);
            }
        });

        // 同步cookie信息
        CookieUtils.syncCookie(getApplicationContext());
    }

    private void initWebView(){
        StatusListener statusListener = new StatusListener() {

            @Override
            public void start() {

            }

            @Override
            public void end() {

            }
        };

        // Each ID or key is read by parsing the provider's JSON string from appInfo.loginInfo. For
        // example, {"appid":"a1","appkey":"k1"} gives "a1" and "k1". When loginInfo is null, every
        // value is "".
        actionsCreator = new ActionsCreator(this, bwvContent, statusListener)
                .withQQAppId(appInfo.loginInfo!=null?JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appid"):"")
                .withQQAppKey(appInfo.loginInfo!=null?JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appkey"):"")
                .withWechatAppId(appInfo.loginInfo!=null?JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appid"):"")
                .withWechatSecret(appInfo.loginInfo!=null?JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appsecret"):"")
                .withWeiboAkey(appInfo.loginInfo!=null?JSON.parseObject(appInfo.loginInfo.getSina()).getString("akey"):"")
                .withWeiboSkey(appInfo.loginInfo!=null?JSON.parseObject(appInfo.loginInfo.getSina()).getString("skey"):"");
        // Runs before any page action is registered.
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
        // Saves the page's scan callback in the field. The lambda parameter has the same name, so
        // the assignment uses LoadActivity.this.
        actionsCreator.register_qr_scan(mFunction -> LoadActivity.this.mFunction = mFunction);
        // "on" turns pull refresh on. Any other value turns it off and makes the top predicate
        // always false.
        actionsCreator.register_setDragRefresh(dragRefresh -> {
            if (dragRefresh.equals("on")){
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
        actionsCreator.register_hideAppMenu();
        actionsCreator.register_invokeCity();
        actionsCreator.register_invokeHomepage();
        actionsCreator.register_pageClose();
        actionsCreator.register_pageRefresh();
    }

    // 允许下拉刷新
    private void enableRefresh(){
        mRefreshLayout.setPullRefreshEnable(true);
        mRefreshLayout.setMoveHeadWhenDisablePullRefresh(true);
        // Pull refresh starts only when the WebView's scroll Y is 0, and never once the WebView
        // has been destroyed.
        mRefreshLayout.setOnTopRefreshTime(() -> bwvContent != null && bwvContent.getWebScrollY() == 0);
    }

    // 禁止下拉刷新
    private void disableRefresh(){
        mRefreshLayout.setPullRefreshEnable(false);
        mRefreshLayout.setMoveHeadWhenDisablePullRefresh(false);
        // A predicate that always returns false, so no pull-down refresh starts.
        mRefreshLayout.setOnTopRefreshTime(() -> false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the share API first, whatever the request code, so its login and share
        // flows get their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_PAGE_BACK:
                // Returning through this class's onBackPressed always supplies an Intent, so only
                // other returns with no data are ignored here.
                if (data == null) return;
                Logger.i(TAG + ",onBack" + "  title=" + bwvContent.getTitle().toString());
                // Tells the page that a child page it opened has closed.
                if (actionsCreator != null) actionsCreator.do_pageBack();
                break;
            case Constant.CODE_PIC_FILE_PICK:
            case Constant.CODE_PIC_PICK:
                if (mUploadMessage == null) return;
                if (resultCode != Activity.RESULT_OK) {
                    // A cancelled pick answers with a single Uri.EMPTY instead of null.
                    mUploadMessage.onReceiveValue(new Uri[]{Uri.EMPTY});
                    mUploadMessage = null;
                }
                else {
                    if (data != null) {
                        Uri result = data.getData();
                        mUploadMessage.onReceiveValue(new Uri[]{result});
                    } else {
                        // A successful result without data answers null.
                        mUploadMessage.onReceiveValue(null);
                    }
                    // Cleared so each chooser request is answered once.
                    mUploadMessage = null;
                }
                break;
            case Constant.CODE_PIC_CAPTURE: // 拍照
                if (mUploadMessage == null) return;
                if (Activity.RESULT_OK != resultCode) {
                    mUploadMessage.onReceiveValue(new Uri[]{Uri.EMPTY});
                    mUploadMessage = null;
                }
                else {
                    // The path comes from onCapturePhotoSuccess. If it is empty, the chooser gets
                    // null.
                    if (TextUtils.isEmpty(mCurrentPhotoPath)) {
                        mUploadMessage.onReceiveValue(null);
                    } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File file = new File(mCurrentPhotoPath);
                        Uri uri = FileProvider.getUriForFile(this,getPackageName() + ".fileprovider", file);
                        mUploadMessage.onReceiveValue(new Uri[]{uri});
                    } else {
                        // Older versions receive a plain file URI.
                        Uri uri = Uri.fromFile(new File(mCurrentPhotoPath));
                        mUploadMessage.onReceiveValue(new Uri[] { uri });
                    }
                    mUploadMessage = null;
                }
                break;
            // Requires extras and a non-empty "result" string. Otherwise nothing happens.
            case Constant.CODE_SCAN_RESULT: // 二维码
                if (null == data) return;
                if (null == data.getExtras()) return;
                String result = data.getStringExtra("result");
                if (TextUtils.isEmpty(result)) return;
                if (result.startsWith("http://") || result.startsWith("https://")) {
                    open(this, result);
                }
                if (mFunction != null) mFunction.onCallBack(result);
                break;
            default:break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An ad page uses the default back. Any other page finishes with RESULT_OK and an empty
        // Intent, so the opener's CODE_PAGE_BACK branch sees non-null data.
        if (mIsClickAdv) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 发布评论后重新加载页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSuccess(EventOnPostSuccess event){
        String url = event.getUrl();
        // A null URL, or a WebView already destroyed, is ignored.
        if (bwvContent == null || url == null) return;
        bwvContent.loadUrl(url);
    }
    /**
     * 普通页面跳转
     * @param event 事件实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNormalLoad(EventOnNormalLoad event){
        String url = event.getUrl();
        if (TextUtils.isEmpty(url)) return;
        if (url.contains("currentPageOpen")){
            String[] result = url.split("\\?");
            // A marker URL with no "?" is handled like any other URL: it opens a new page only
            // inside the tap window.
            if (result.length < 2){
                if (mIsLoadNewPage){
                    // Set before opening the new page, so this WebView's own navigation to the URL
                    // is blocked. It stays set until the retry image is clicked.
                    mIsLimitLoad = true;
                    LoadActivity.open(this, url);
                }
                return;
            }
            String[] content = result[1].split("=");
            String link = content[0];
            if (link.equals("currentPageOpen") && bwvContent != null && result[0] != null){
                bwvContent.loadUrl(result[0]);
                return;
            }
        } else {
            // Other URLs open a new page only right after a tap. Otherwise they are ignored.
            if (mIsLoadNewPage){
                mIsLimitLoad = true;
                LoadActivity.open(this, url);
            }
        }
    }

    /**
     * 页面调用强制重载
     * @param event 事件实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event){
        // 同步cookie信息
        CookieUtils.syncCookie(getApplicationContext());

        // Cookies are synced first so the reload sends them. Unlike onPageRefresh, this also
        // reloads while the page is in the background.
        if (bwvContent == null) return;
        bwvContent.reload();
    }

    /**
     * 页面调用刷新方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefresh(EventOnPageRefresh event){
        // Only the page in the foreground reloads.
        if (!mIsPageActivated || bwvContent == null) return;
        bwvContent.reload();
    }
    /**
     * 接收拍照后的图片路径
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCapturePhotoSuccess(EventOnCapturePhotoSuccess event) {
        // Kept for the CODE_PIC_CAPTURE branch of onActivityResult.
        mCurrentPhotoPath = event.getPhotoPath();
    }
    /**
     * 取消打开文件选择器
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelOpenFileChoose(EventOnCancelOpenFileChoose event) {
        if (mUploadMessage == null) return;
        // Answers the pending chooser with a single Uri.EMPTY, just as a cancelled pick does in
        // onActivityResult.
        mUploadMessage.onReceiveValue(new Uri[]{Uri.EMPTY});
    }
    /**
     * 隐藏应用内部菜单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideAppMenu(EventOnHideAppMenu event){
        // Acts only on the page in the foreground. INVISIBLE keeps the menu's space in the layout.
        if (!mIsPageActivated || mMoreCheck == null) return;
        mMoreCheck.setEnabled(false);
        mMoreCheck.setClickable(false);
        mMoreCheck.setVisibility(View.INVISIBLE);
    }
    /**
     * 选择城市后刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Events from posting are ignored. Other events reload the page when a city is set.
        if (event.isFromPost()) return;
        if (event.getSiteCity() == null || bwvContent == null) return;
        bwvContent.reload();
    }
    /**
     * 加载home页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadHome(EventOnLoadHome event){
        final String url = event.getUrl();
        // Set before the top check, so this WebView's navigation is blocked even when the home
        // screen is not reopened.
        mIsLimitLoad = true;
        // HomeActivity已在栈顶时不再重新打开
        if (CommonUtil.isActivityTop(getApplicationContext(), HomeActivity.class)) return;
        // 外部页面接口，读取皮肤参数
        new HNClientFactory().getAppConfigInfo(new HNCallback<AppConfigModel, HNError>() {
            @Override
            public void onSuccess(AppConfigModel result) {
                if (result != null) HomeActivity.open(LoadActivity.this, url, result.getHomeSkin());
            }

            @Override
            public void onFail(HNError error) {
                HomeActivity.open(LoadActivity.this, url, "");
            }
        });
    }
    /**
     * 网络已断开
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectNetwork(EventOnDisconnectNetwork event) {
        // Once the error image is shown, further disconnect events are ignored until a retry or
        // pull refresh clears the flag.
        if (mIsShowErrorPage) return;
        Toast.makeText(getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
        mIsShowErrorPage = true;
        // The error image takes the WebView's place, and clicking it retries.
        if (bwvContent != null) bwvContent.setVisibility(View.GONE);
        if (mNetworkErrorIV != null) mNetworkErrorIV.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the tap window on touch down and closes it on any movement or long press. A plain tap
     * therefore leaves it open.
     */
    class MainGestureDetectorListener implements GestureDetector.OnGestureListener {

        // 单击 触摸屏按下时立刻触发
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false leaves the touch for the WebView.
            mIsLoadNewPage = true;
            return false;
        }

        // 按下后尚未移动或松开
        @Override
        public void onShowPress(MotionEvent e) {

        }

        // 触摸屏按下后快速移动并松开
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling is a swipe, not a tap.
            mIsLoadNewPage = false;
            return false;
        }

        // 长按事件触发的函数
        @Override
        public void onLongPress(MotionEvent e) {
            // A long press is not a tap either.
            mIsLoadNewPage = false;
        }

        // 按下后拖动滑动时触发
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolling closes the tap window so page scrolling never opens new pages.
            mIsLoadNewPage = false;
            return false;
        }

        // 触摸松开触发的函数
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Lifting a finger leaves mIsLoadNewPage as it was, so after a plain tap it stays true
            // until page finish, pause or an edge swipe.
            return false;
        }
    }
}
