/*
 * Builds the actions for one screen and hands them to that screen's stores. The constructor fixes
 * the screen, web view and status listener. Every public register_ or do_ method makes an action
 * of one type and sends it through the private dispatch, which stamps those three values on it and
 * passes it to the shared Dispatcher. The Dispatcher picks stores by the action's class, and the
 * store then switches on the type string. The with... setters only store keys, and init_umeng
 * reads them when it runs, so set them first.
 */
package cn.calsaza.business.actions.base;

import android.app.Activity;

import cn.calsaza.HNInitial;
import cn.calsaza.business.actions.AlipayAction;
import cn.calsaza.business.actions.AppAction;
import cn.calsaza.business.actions.QQAction;
import cn.calsaza.business.actions.UMengAction;
import cn.calsaza.business.actions.WeChatAction;
import cn.calsaza.business.actions.WeiboAction;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the actions of one screen's web view and hands them to the screen's stores: each
 * register_... has the matching store register its bridge handler on the web view, and each
 * do_... has the store call the page. The with... keys configure the sign-in platforms for
 * init_umeng.
 */
public class ActionsCreator {
    /**
     * The Dispatcher looks up stores by this activity, so actions from a screen that registered no
     * stores reach no store.
     */
    private final Activity activity;
    private final BridgeWebView webView;
    private final StatusListener statusListener;
    /**
     * The six platform keys stay null until their with... setter runs, and init_umeng passes
     * whatever they hold at that moment, nulls included.
     */
    private String qqAppId;
    private String qqAppKey;
    private String wechatAppId;
    private String wechatSecret;
    private String weiboAkey;
    private String weiboSkey;

    public ActionsCreator(Activity activity, BridgeWebView webView, StatusListener statusListener) {
        this.activity = activity;
        this.webView = webView;
        this.statusListener = statusListener;
    }

    /**
     * Each with... setter returns this so calls chain, as in new ActionsCreator(a, w,
     * s).withQQAppId(id).withQQAppKey(key).init_umeng().
     */
    public ActionsCreator withQQAppId(String qqAppId) {
        this.qqAppId = qqAppId;
        return this;
    }

    public ActionsCreator withQQAppKey(String qqAppKey) {
        this.qqAppKey = qqAppKey;
        return this;
    }

    public ActionsCreator withWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
        return this;
    }

    public ActionsCreator withWechatSecret(String wechatSecret) {
        this.wechatSecret = wechatSecret;
        return this;
    }

    public ActionsCreator withWeiboAkey(String weiboAkey) {
        this.weiboAkey = weiboAkey;
        return this;
    }

    public ActionsCreator withWeiboSkey(String weiboSkey) {
        this.weiboSkey = weiboSkey;
        return this;
    }

    /** Gives the sign-in and share platforms their keys. */
    public void init_umeng() {
        // The keys are copied into PlatformConfig only here, so a with... call made after
        // init_umeng has no effect until init_umeng runs again.
        PlatformConfig.setQQZone(qqAppId, qqAppKey);
        PlatformConfig.setWeixin(wechatAppId, wechatSecret);
        // The Weibo redirect address comes from HNInitial's singleton, not from this builder.
        PlatformConfig.setSinaWeibo(weiboAkey, weiboSkey, HNInitial.getSingleton().getWeiboRedirectUrl());
    }

    /**
     * The stamp must come before dispatch because the store reads the activity, web view and
     * status listener from the action in onAction. Action.from is package-private, so only this
     * package can set them. The Dispatcher calls the stores on this same thread before returning.
     */
    private void dispatch(Action action) {
        action.from(activity, webView, statusListener);
        Dispatcher.getInstance().dispatch(action);
    }

    /**
     * The result is a new map holding one entry, key "listener", and it becomes the action's data.
     */
    private static Map<String, Object> listenerData(ResultListener<?> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("listener", listener);
        return data;
    }

    /**
     * Register actions without a listener carry null data, so the store learns what to do from the
     * type string alone.
     */
    public void register_getAppInfo() {
        dispatch(new AppAction("type_get_app_info", null));
    }

    public void register_updateBadgeValue() {
        dispatch(new AppAction("type_update_app_badge_value", null));
    }

    public void register_getPushStatus() {
        dispatch(new AppAction("type_get_push_status", null));
    }

    public void register_setPushStatus() {
        dispatch(new AppAction("type_set_push_status", null));
    }

    public void register_getCacheSize() {
        dispatch(new AppAction("type_get_cache_size", null));
    }

    public void register_clearCache() {
        dispatch(new AppAction("type_clear_cache", null));
    }

    public void register_appLogout() {
        dispatch(new AppAction("type_app_logout", null));
    }

    public void register_appLoginFinish() {
        dispatch(new AppAction("type_app_login_finish", null));
    }

    public void register_getGeocoder() {
        dispatch(new AppAction("type_get_geocoder", null));
    }

    public void register_pageReload() {
        dispatch(new AppAction("type_page_reload", null));
    }

    public void register_createLive() {
        dispatch(new AppAction("type_create_live", null));
    }

    public void register_invokePrivateChat() {
        dispatch(new AppAction("type_invoke_private_chat", null));
    }

    public void register_postTieBa() {
        dispatch(new AppAction("type_post_tieba", null));
    }

    public void register_checkAppUpdate() {
        dispatch(new AppAction("type_check_app_update", null));
    }

    public void register_skipAppMap() {
        dispatch(new AppAction("type_skip_app_map", null));
    }

    public void register_back() {
        dispatch(new AppAction("type_go_back", null));
    }

    public void register_invokeRecord() {
        dispatch(new AppAction("type_invoke_record", null));
    }

    public void register_invokeVideo() {
        dispatch(new AppAction("type_invoke_video", null));
    }

    public void register_invokePostDateDynamic() {
        dispatch(new AppAction("type_invoke_post_date_dynamic", null));
    }

    public void register_hideAppMenu() {
        dispatch(new AppAction("type_hide_app_menu", null));
    }

    public void register_invokeCity() {
        dispatch(new AppAction("type_invoke_city", null));
    }

    public void register_invokeHomepage() {
        dispatch(new AppAction("type_invoke_homepage", null));
    }

    public void register_pageClose() {
        dispatch(new AppAction("type_page_close", null));
    }

    public void register_pageRefresh() {
        dispatch(new AppAction("type_page_refresh", null));
    }

    /**
     * The action class decides which stores can take the action: a UMengAction reaches only stores
     * whose accepts matches UMengAction, and an AppAction reaches only those matching AppAction.
     */
    public void register_umengShare() {
        dispatch(new UMengAction("type_umeng_share", null));
    }

    public void register_qqLogin() {
        dispatch(new QQAction("type_qq_login", null));
    }

    /**
     * WeChat login and WeChat pay share the WeChatAction class and differ only in the type string,
     * which WeChatStore switches on.
     */
    public void register_wechatLogin() {
        dispatch(new WeChatAction("type_wechat_login", null));
    }

    public void register_weiboLogin() {
        dispatch(new WeiboAction("type_weibo_login", null));
    }

    public void register_aliLogin() {
        dispatch(new AlipayAction("type_ali_login", null));
    }

    public void register_alipay() {
        dispatch(new AlipayAction("type_alipay_pay", null));
    }

    public void register_wechatPay() {
        dispatch(new WeChatAction("type_wechat_pay", null));
    }

    /** The QR scan handler hands the page's answer function to the listener until the scan returns. */
    public void register_qr_scan(ResultListener<CallBackFunction> listener) {
        // The type string must match the store's case exactly; any other string still reaches the
        // store but matches no case and does nothing.
        dispatch(new AppAction("type_show_qrcode_scan", listenerData(listener)));
    }

    /** The drag-refresh handler hands the page's "value" to the listener. */
    public void register_setDragRefresh(ResultListener<String> listener) {
        dispatch(new AppAction("type_set_drag_refresh", listenerData(listener)));
    }

    /**
     * The do_ methods go through the same dispatch as the register_ ones; how each type is handled
     * is up to the store.
     */
    public void do_toggleAppMenu() {
        dispatch(new AppAction("type_toggle_app_menu", null));
    }

    public void do_hideNavigationBar() {
        dispatch(new AppAction("type_hide_navigationbar", null));
    }

    public void do_showNavigationBar() {
        dispatch(new AppAction("type_show_navigationbar", null));
    }

    public void do_pageBack() {
        dispatch(new AppAction("type_page_back", null));
    }
}
