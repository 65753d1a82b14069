/*
 * AppStore turns each AppAction into native behaviour for a hybrid web page by switching on the
 * action's type string. Most action types register a named JavaScript bridge handler on webView,
 * so the page can only reach a native feature after the matching action has been dispatched. When
 * the page calls a handler, the handler opens screens, changes push state, reads or clears cache,
 * or logs the user in or out, and answers through the bridge callback. A few action types call
 * JavaScript handlers instead, and the config action fetches remote settings and posts them on
 * EventBus. The handlers share the inherited webView, activity, control and statusListener, and
 * the process-wide AppInfoModel.INSTANCE push fields.
 */
package cn.calsaza.business.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.calsaza.business.Constant;
import cn.calsaza.business.actions.AppAction;
import cn.calsaza.business.event.AppEvent;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.business.model.HNUserInfoModel;
import cn.calsaza.business.request.AppConfigRequest;
import cn.calsaza.business.request.base.RequestCallBack;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.BadgeCommand;
import cn.calsaza.function.command.LogoutCommand;
import cn.calsaza.function.command.PushBindCommand;
import cn.calsaza.function.command.PushOffCommand;
import cn.calsaza.function.command.PushOnCommand;
import cn.calsaza.function.command.PushUnBindCommand;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.BadgeReceiver;
import cn.calsaza.function.receiver.LogoutReceiver;
import cn.calsaza.function.receiver.PushBindReceiver;
import cn.calsaza.function.receiver.PushOffReceiver;
import cn.calsaza.function.receiver.PushOnReceiver;
import cn.calsaza.function.receiver.PushUnBindReceiver;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.CookieHelper;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.chat.ChatActivity;
import cn.calsaza.nativeui.city.CitySelectActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnHideAppMenu;
import cn.calsaza.nativeui.common.event.EventOnLoadHome;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.dynamic.ShortVideoRecordActivity;
import cn.calsaza.nativeui.helper.HNMsgKit;
import cn.calsaza.nativeui.live.model.LiveInfo;
import cn.calsaza.nativeui.live.ui.LiveActivity;
import cn.calsaza.nativeui.map.BaiduMapActivity;
import cn.calsaza.nativeui.map.GaoDeMapActivity;
import cn.calsaza.nativeui.map.GoogleMapActivity;
import cn.calsaza.nativeui.post.PostActivity;
import cn.calsaza.nativeui.post.widget.RecordDialogFragment;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.scan.CaptureActivity;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.update.UpdateChecker;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Store specialised for AppAction; webView, activity, control and statusListener used below are
 * not declared here and come from Store.
 */
public class AppStore extends Store<AppAction> {

    /**
     * Prefix for every log line written by this store.
     */
    final String TAG = AppStore.class.getSimpleName();

    @Override
    public void onAction(AppAction newAction) {
        // The base Store handling runs before the type-specific dispatch below.
        super.onAction(newAction);

        // Unchecked cast of the action payload; it may be null, and only the QR-scan and
        // drag-refresh branches read it, each after a null check.
        Map<String, Object> data = (Map<String, Object>) newAction.getData();
        // An unknown type string matches no case and the action has no effect here.
        switch (newAction.getType()) {
            case "type_app_config":
                getAppConfigRequest();
                break;

            case "type_show_navigationbar":
                showNavigationBar();
                break;

            case "type_hide_navigationbar":
                hideNavigationBar();
                break;

            case "type_toggle_app_menu":
                toggleAppMenu();
                break;

            case "type_get_app_info":
                getAppInfo();
                break;

            case "type_app_logout":
                logout();
                break;

            case "type_app_login_finish":
                loginFinish();
                break;

            case "type_update_app_badge_value":
                updateBadge();
                break;

            case "type_get_push_status":
                getPushStatus();
                break;

            case "type_set_push_status":
                setPushStatus();
                break;

            case "type_get_cache_size":
                getCacheSize();
                break;

            case "type_clear_cache":
                clearCache();
                break;

            case "type_show_qrcode_scan": {
                if (data != null) {
                    // The listener comes from the payload under key "listener"; if the key is
                    // absent the value passed on is null.
                    ResultListener<CallBackFunction> listener = (ResultListener<CallBackFunction>) data.get("listener");
                    showQRCodeScan(listener);
                }
            }
                break;

            case "type_set_drag_refresh": {
                if (data != null) {
                    // The payload's listener later receives the page's drag-refresh value string.
                    ResultListener<String> listener = (ResultListener<String>) data.get("listener");
                    setDragRefresh(listener);
                }
            }
                break;

            case "type_get_geocoder":
                getGeocoder();
                break;

            case "type_page_reload":
                pageReload();
                break;

            case "type_create_live":
                showCreateLive();
                break;

            case "type_invoke_private_chat":
                invokePrivateChat();
                break;

            case "type_post_tieba":
                postTieBa();
                break;

            case "type_check_app_update":
                checkAppUpdate();
                break;

            case "type_skip_app_map":
                skipAppMap();
                break;

            case "type_go_back":
                goBack();
                break;

            case "type_invoke_record":
                invokeRecord();
                break;

            case "type_invoke_video":
                invokeVideo();
                break;

            case "type_invoke_post_date_dynamic":
                invokePostDateDynamic();
                break;

            case "type_hide_app_menu":
                hideAppMenu();
                break;

            case "type_invoke_city":
                invokeCity();
                break;

            case "type_invoke_homepage":
                invokeHomepage();
                break;
            case "type_page_close":
                pageClose();
                break;
            case "type_page_back":
                pageBack();
                break;
            case "type_page_refresh":
                pageRefresh();
                break;
        }

    }

    private void pageRefresh() {
        // The page's data and callback are ignored; the refresh is only announced on EventBus for
        // whichever subscriber reloads the page.
        webView.registerHandler("pageRefresh", (data, function) -> EventBus.getDefault().post(new EventOnPageRefresh()));
    }

    private void pageClose() {
        // The activity is finished directly, so a null activity makes the call a no-op.
        webView.registerHandler("pageClose", (data, function) -> {
            if (activity != null) {
                activity.finish();
            }
        });
    }

    private void invokeCity() {
        webView.registerHandler("goToCity", (data, function) -> {
            CitySelectActivity.open(activity, false);
        });
    }

    private void invokeHomepage() {
        // The home-load event carries an empty string argument.
        webView.registerHandler("goToIndex", (data, function) -> EventBus.getDefault().post(new EventOnLoadHome("")));
    }

    private void invokePostDateDynamic() {
        webView.registerHandler("invokePostDateDynamic", (data, function) -> {
            // Opens the short-video recorder with both boolean flags set to true.
            ShortVideoRecordActivity.open(activity, true, true);
        });
    }

    private void invokeVideo() {
        webView.registerHandler("invokeVideo", (data, function) -> {
            ShortVideoRecordActivity.openWithAuthVideo(activity);
        });
    }

    private void invokeRecord() {
        webView.registerHandler("invokeRecord", (data, function) -> {
            if (activity != null) {
                // The dialog is shown on the activity's FragmentManager under the tag
                // "dynamicRecord", so a second call adds another fragment with the same tag.
                RecordDialogFragment dialog = RecordDialogFragment.newInstance(true);
                dialog.show(activity.getFragmentManager(), "dynamicRecord");
            }
        });
    }

    /**
     * 带历史记录的关闭当前Activity
     */
    private void goBack() {
        // onBackPressed lets the activity apply its own back handling, which is the history-aware
        // close the method comment describes, rather than finishing it outright.
        webView.registerHandler("goBack", (data, function) -> {
            if (activity != null) {
                activity.onBackPressed();
            }
        });
    }

    private void skipAppMap() {
        webView.registerHandler("skipAppMap", (data, function) -> {
            if (activity == null) return;

            AppConfigModel configModel = AccountUtils.getAppConfigs(activity);
            // With no saved config the map type falls back to "baidu". For example, "google" opens
            // GoogleMapActivity, while an unlisted value such as "osm" matches no branch and opens
            // nothing. The page's raw data string is passed unchanged to the map screen.
            String currentMapType = configModel == null ? "baidu" : configModel.getCurrentMapType();
            if ("baidu".equals(currentMapType)) {
                BaiduMapActivity.open(activity, data);
            } else if ("google".equals(currentMapType)) {
                GoogleMapActivity.open(activity, data);
            } else if ("amap".equals(currentMapType)) {
                GaoDeMapActivity.open(activity, data);
            }

        });
    }

    private void checkAppUpdate() {
        webView.registerHandler("checkAppUpdate", (data, function) -> {
            if (activity != null) {
                // A new checker is created for each call from the page.
                UpdateChecker updateChecker = new UpdateChecker(activity);
                updateChecker.checkForUpdates();
            }
        });
    }

    private void postTieBa() {
        webView.registerHandler("postTieba", (data, function) -> PostActivity.open(activity));
    }

    private void hideAppMenu() {
        webView.registerHandler("hideAppMenu", (data, callBackFunction) -> EventBus.getDefault().post(new EventOnHideAppMenu()));
    }

    private void invokePrivateChat() {
        webView.registerHandler("invokePrivateChat", (data, function) -> {
            if (data == null) return;
            // Data that is not a JSON object is skipped, as is null data.
            JSONObject json = JSON.isValidObject(data) ? JSON.parseObject(data) : null;
            if (json == null) return;

            String from = json.getString("from");
            String to = json.getString("to");
            // Only the ids come from the page; the chat users get an empty name and a null
            // portrait.
            UserInfo fromUserInfo = new UserInfo(from, "", null);
            UserInfo toUserInfo = new UserInfo(to, "", null);
            ChatActivity.open(activity, fromUserInfo, toUserInfo);
        });
    }

    private void showCreateLive() {
        webView.registerHandler("createLive", (data, function) -> {
            if (data == null) return;
            JSONObject json = JSON.isValidObject(data) ? JSON.parseObject(data) : null;
            // Without its numbers and times no live can start, so such data is ignored.
            if (json == null || json.getInteger("wayname") == null || json.getInteger("flowname") == null || json.getInteger("id") == null
                    || json.getString("livetime") == null || json.getString("liveLimitTime") == null) return;
            String title = json.getString("title");
            String pushUrl = json.getString("pushurl");
            String pullUrl = json.getString("pullUrl");
            String webUrl = json.getString("webUrl");
            String litpic = json.getString("litpic");
            // Only wayname 1 means portrait; any other integer, for example 2, gives a
            // non-portrait live.
            boolean isLivePortrait = json.getInteger("wayname") == 1;
            int resolution = json.getInteger("flowname");
            int liveId = json.getInteger("id");
            // livetime must be a decimal integer string, for example "1500" becomes 1500L; other
            // text makes parseLong throw inside the handler.
            long lastLiveTime = Long.parseLong(json.getString("livetime"));
            // liveLimitTime is parsed as a double, so "30" becomes 30.0.
            double liveLimitTime = Double.parseDouble(json.getString("liveLimitTime"));
            // streamname is not among the required fields, so it may be null when the page omits
            // it.
            String streamName = json.getString("streamname");

            Bundle bundle = new Bundle();
            LiveInfo liveInfo = new LiveInfo();
            liveInfo.setLiveTitle(title);
            liveInfo.setLivePushUrl(pushUrl);
            liveInfo.setLivePullUrl(pullUrl);
            liveInfo.setLiveWebUrl(webUrl);
            liveInfo.setLiveCoverUrl(litpic);
            liveInfo.setLivePortrait(isLivePortrait);
            liveInfo.setLiveResolution(resolution);
            liveInfo.setLiveId(liveId);
            liveInfo.setLastLiveTime(lastLiveTime);
            liveInfo.setLiveLimitTime(liveLimitTime);
            liveInfo.setLiveStreamName(streamName);
            // LiveActivity reads the whole LiveInfo back from the bundle under EXTRA_LIVE_INFO.
            bundle.putParcelable(LiveActivity.EXTRA_LIVE_INFO, liveInfo);

            LiveActivity.open(activity, bundle);

        });
    }

    // 强制刷新当前页面
    private void pageReload() {
        // The reload event is posted 500 ms later through a Handler bound to the calling thread's
        // Looper, not at once.
        webView.registerHandler("pageReload", (data, function) -> new Handler().postDelayed(()
                -> EventBus.getDefault().post(new EventOnForcePageReload()), 500));
    }

    private void getGeocoder() {
        webView.registerHandler("getGeocoder", (data, function) -> {
            if (activity == null) return;

            // The reply has the shape
            // {"point":{"lng":..,"lat":..},"address":..,"name":..,"province":..,"city":..,"district":..},
            // filled from LocationUtils' current values.
            JSONObject json = new JSONObject();
            JSONObject point = new JSONObject();
            point.put("lng", LocationUtils.getCurrentLongitude(activity));
            point.put("lat", LocationUtils.getCurrentLatitude(activity));
            json.put("point", point);
            json.put("address", LocationUtils.getCurrentAddress(activity));
            json.put("name", LocationUtils.getCurrentLocationName(activity));
            json.put("province", LocationUtils.getCurrentProvince(activity));
            json.put("city", LocationUtils.getCurrentCity(activity));
            json.put("district", LocationUtils.getCurrentDistrict(activity));

            // The JSON text is the bridge reply; with a null activity no reply is sent at all.
            function.onCallBack(json.toJSONString());
        });
    }

    private void pageBack() {
        // Asks the page to go back with an empty payload; the page's reply is discarded.
        webView.callHandler("pageBack", "", s -> {
        });
    }

    private void getAppConfigRequest() {
        Map<String, Object> extraMap = new HashMap<>();
        // Push is switched on before the config request, with no result listener, using only the
        // activity as extra data.
        extraMap.put(Constant.PARAM_ACTIVITY, activity);
        control.doCommand(new PushOnCommand(new PushOnReceiver()), extraMap, null);

        AppConfigRequest request = new AppConfigRequest();
        // The request is sent with null parameters.
        request.request(null, new RequestCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                // A null body yields no event, so subscribers keep their previous config.
                if (jsonString == null) return;
                AppConfigModel appConfig = JSONObject.parseObject(jsonString, AppConfigModel.class);
                AppEvent event = new AppEvent();
                event.appConfig = appConfig;
                // isFreshData marks the event as coming from the network rather than from stored
                // config.
                event.isFreshData = true;
                // 保存最新的配置
                AccountUtils.updateAppConfigs(AppStore.this.activity, event.appConfig);
                // The event is posted after the config is stored, so a subscriber that reads
                // AccountUtils sees the same config it receives.
                EventBus.getDefault().post(event);
            }

            // Failures are dropped: nothing is logged and no event is posted.
            @Override
            public void onFail(String code, String errorInfo) {
            }
        });
    }

    private void getAppInfo() {
        webView.registerHandler("getAppInfo", (data, function) -> {
            JSONObject json = new JSONObject();
            json.put("device", "android");
            // Without an activity the version is sent as an empty string.
            String appVersion = activity == null ? "" : CommonUtil.getVersionName(activity);
            json.put("version", appVersion);
            // pushToken is sent as stored, which may be null when no token has been set.
            json.put("pushToken", AppInfoModel.INSTANCE.pushToken);
            function.onCallBack(json.toJSONString());
        });
    }

    private void logout() {
        webView.registerHandler("appLogout", (data, function) -> {
            // Without a status listener the whole logout is skipped, including clearing the
            // account.
            if (statusListener == null) return;

            // The listener is told that logout has started before any command runs.
            statusListener.start();
            final UMAuthListener umAuthListener = new UMAuthListener() {

                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    Logger.i(TAG + ", 移除友盟别名 start=" + share_media);
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                    Logger.i(TAG + ", 移除友盟别名 onComplete=" + share_media);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    Logger.i(TAG + ", 移除友盟别名 onError=");
                }

                // Only cancellation clears the user and finishes the activity from this listener;
                // the other three callbacks just log.
                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    Logger.i(TAG + ", 移除友盟别名 onCancel=");
                    AccountUtils.clearHNUserInfo();
                    if (activity != null) activity.finish();
                }
            };

            // One map is shared by the logout and push-unbind commands, holding the activity, the
            // auth listener and the user id.
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put(Constant.PARAM_ACTIVITY, activity);
            extraMap.put(Constant.PARAM_UM_AUTH_LISTENER, umAuthListener);
            // The user id defaults to empty when no user is stored; it is read before
            // clearHNUserInfo below, so moving that clear earlier would give both commands an
            // empty id.
            String userId = "";
            HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
            if (hnUserInfo != null) {
                userId = hnUserInfo.getUserId();
            }
            extraMap.put(Constant.PARAM_USER_ID, userId);
            control.doCommand(new LogoutCommand(new LogoutReceiver()), extraMap, null);
            control.doCommand(new PushUnBindCommand(new PushUnBindReceiver()), extraMap, null);

            // 退出融云连接
            HNMsgKit.logout();
            //清除当前账户
            AccountUtils.clearHNUserInfo();
            // The account is cleared even without an activity; cookies are removed and the page
            // closed only when an activity exists.
            if (activity != null) {
                CookieHelper.clearUserCookie(activity.getApplicationContext());
                CookieUtils.removeCookie(activity.getApplicationContext());
                activity.finish();
            }
        });
    }

    private void loginFinish() {
        webView.registerHandler("appLoginFinish", (data, function) -> {
            // The raw login payload is written to the log.
            Logger.i(TAG + ", 登录成功 data=" + data);
            if (data == null) return;

            // A parse that yields null still stores a user, with every field set to an empty
            // string.
            HNUserInfoModel hnUser = JSON.parseObject(data, HNUserInfoModel.class);
            HNUserInfo hnInfo = new HNUserInfo();
            hnInfo.setUserId(hnUser == null ? "" : hnUser.getUserId());
            hnInfo.setNickName(hnUser == null ? "" : hnUser.getNickName());
            hnInfo.setUserName(hnUser == null ? "" : hnUser.getUserName());
            hnInfo.setAvatarUrl(hnUser == null ? "" : hnUser.getAvatarUrl());
            AccountUtils.updateHNUserInfo(hnInfo);

            // 更新cookie
            CookieHelper.updateHNCookie(CookieUtils.getCookie(), "");

            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put(Constant.PARAM_ACTIVITY, activity);
            extraMap.put(Constant.PARAM_USER_ID, hnUser == null ? "" : hnUser.getUserId());
            // The bind result sets pushStatus to "on" only when it is true; false or null leaves
            // the previous status unchanged.
            control.doCommand(new PushBindCommand(new PushBindReceiver()), extraMap, value -> {
                if (value == null) return;
                if ((boolean) value) AppInfoModel.INSTANCE.pushStatus = "on";
            });

            // 1. 获取融云的token
            String datingUserId = hnUser == null ? "" : hnUser.getDatingUserId();
            // The chat token is requested only for a non-empty all-digit id, so "1024" continues
            // as 1024 and "u1024" stops here; a digit string beyond int range makes parseInt
            // throw.
            if (TextUtils.isEmpty(datingUserId) || !TextUtils.isDigitsOnly(datingUserId)) return;
            int userId = Integer.parseInt(datingUserId);
            HNClientFactory factory = new HNClientFactory();
            // The token is requested for the "dating" client type with the numeric user id.
            factory.requestRCToken(userId, "dating", new HNCallback<String, HNError>() {
                @Override
                public void onFail(HNError error) {
                    Logger.i(TAG + ", requestRCToken failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                }

                @Override
                public void onSuccess(String rongToken) {
                    Logger.i(TAG + ", requestRCToken success");

                    // 2. 更新Token到本地
                    AccountUtils.updateRCToken(rongToken);
                    // Connection results are only logged; a failed connect leaves the stored token
                    // in place.
                    HNMsgKit.connect(rongToken, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            Logger.i(TAG + ", Rong  connect onTokenIncorrect");
                        }

                        @Override
                        public void onSuccess(String userId) {
                            Logger.i(TAG + ", Rong connect onSuccess, userId=" + userId);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Logger.i(TAG + ", Rong connect onError = " + errorCode);
                        }
                    });
                }
            });
        });
    }

    private void getPushStatus() {
        webView.registerHandler("getAppPushStatus", (data, function) -> {
            // The stored status string is returned unchanged, with no query to the push service.
            if (function != null) {
                function.onCallBack(AppInfoModel.INSTANCE.pushStatus);
            }
        });
    }

    private void setPushStatus() {
        webView.registerHandler("setAppPushStatus", (data, function) -> {
            if (data == null) return;
            JSONObject json = JSON.isValidObject(data) ? JSON.parseObject(data) : null;
            if (json == null) return;

            // A payload without pushStatus is ignored; "on" enables push, and any other string,
            // for example "no", disables it.
            String pushStatus = json.getString("pushStatus");
            if (pushStatus == null) return;
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put(Constant.PARAM_ACTIVITY, activity);
            HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
            extraMap.put(Constant.PARAM_USER_ID, hnUserInfo == null ? "" : hnUserInfo.getUserId());
            if (pushStatus.equals("on")) {
                // A true result sets "on" and a false one keeps the old status, and both reply
                // with the current value; a null result returns without replying to the page.
                control.doCommand(new PushOnCommand(new PushOnReceiver()), extraMap, value -> {
                    if (value == null) return;
                    if ((boolean) value) AppInfoModel.INSTANCE.pushStatus = "on";
                    if (function != null) function.onCallBack(AppInfoModel.INSTANCE.pushStatus);
                });
            } else {
                control.doCommand(new PushOffCommand(new PushOffReceiver()), extraMap, value -> {
                    // The status becomes "off" whatever value the command reports.
                    AppInfoModel.INSTANCE.pushStatus = "off";
                    if (function != null) function.onCallBack(AppInfoModel.INSTANCE.pushStatus);
                });
            }
        });
    }

    private void updateBadge() {
        webView.registerHandler("updateAPPBadgeValue", (data, function) -> {
            if (data == null) return;
            JSONObject json = JSON.isValidObject(data) ? JSON.parseObject(data) : null;
            if (json == null) return;

            // The badge is read as a string, so it is null when the key is missing.
            String badgeCount = json.getString("badge");
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put(Constant.PARAM_ACTIVITY, activity);
            extraMap.put(Constant.PARAM_BADGE_COUNT, badgeCount);
            control.doCommand(new BadgeCommand(new BadgeReceiver()), extraMap, null);

            // "success" is sent right after the command is issued, because the command gets no
            // result listener and its outcome is never checked.
            if (function != null) function.onCallBack("success");
        });
    }

    private void getCacheSize() {
        webView.registerHandler("updateCacheSize", (data, function) -> {
            if (activity == null) return;

            // The size is returned as the string CommonUtil builds, with no further formatting
            // here.
            String cacheSize = CommonUtil.getTotalCacheSize(activity.getApplicationContext());
            if (function != null) {
                function.onCallBack(cacheSize);
            }
        });
    }

    private void clearCache() {
        webView.registerHandler("cleanCache", (data, function) -> {
            if (activity == null) return;

            // Caches are cleared first, then the fixed success message is sent back.
            CommonUtil.clearCache(activity);
            if (function != null) {
                function.onCallBack("缓存清理成功");
            }
        });
    }

    private void showQRCodeScan(ResultListener<CallBackFunction> listener) {
        webView.registerHandler("QRCodeScan", (data, function) -> {
            if (activity == null) return;
            // The page's callback is handed to the listener before the scanner starts, so the
            // caller can answer it when the Constant.CODE_SCAN_RESULT result arrives.
            listener.onResult(function);
            Intent intent = new Intent(activity, CaptureActivity.class);
            activity.startActivityForResult(intent, Constant.CODE_SCAN_RESULT);
        });
    }

    private void setDragRefresh(ResultListener<String> listener) {
        webView.registerHandler("setDragRefresh", (data, function) -> {
            if (data == null) return;
            JSONObject json = JSON.isValidObject(data) ? JSON.parseObject(data) : null;
            if (json == null) return;

            // The "value" string is forwarded as it is and may be null when the key is missing.
            String value = json.getString("value");
            if (listener != null) {
                listener.onResult(value);
            }
        });
    }

    /**
     * 用于在JS显示h5的navigationBar
     */
    private void showNavigationBar() {
        // Sent with an empty payload; the page's reply is ignored.
        webView.callHandler("showNavigationBar", "", s -> {
        });
    }

    /**
     * 用于在JS隐藏h5的navigationBar
     */
    private void hideNavigationBar() {
        // Sent with an empty payload; the page's reply is ignored.
        webView.callHandler("hideNavigationBar", "", s -> {
        });
    }

    /**
     * 用于在JS切换h5的分享菜单键
     */
    private void toggleAppMenu() {
        // Sent with an empty payload; the page's reply is ignored.
        webView.callHandler("toggleAppMenu", "", s -> {
        });
    }


}
