/*
 * Calls the bridge handlers that LoadActivity registers, through a TestPage that wraps its
 * BridgeWebView. Before each test the app config is set to the baidu map type and the page is
 * opened on the site's u/ path. ask() sends a call with a fresh callback id and waits for the
 * answer, while started() sends one and returns the class of the activity it started, if any.
 * Tests check answers, started screens, reloads, menu and drag state, sign-in and sign-out through
 * AccountUtils, and that malformed calls leave the page's last script unchanged.
 */
package com.dornetro.portal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.chat.ChatActivity;
import cn.calsaza.nativeui.city.CitySelectActivity;
import cn.calsaza.nativeui.dynamic.ShortVideoRecordActivity;
import cn.calsaza.nativeui.live.ui.LiveActivity;
import cn.calsaza.nativeui.map.BaiduMapActivity;
import cn.calsaza.nativeui.post.PostActivity;
import cn.calsaza.nativeui.scan.CaptureActivity;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.TestPage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dornetro.portal.HnApplication;
import com.dornetro.portal.R;
import com.dornetro.portal.RealmRule;
import com.dornetro.portal.SiteRule;
import com.dornetro.portal.common.helper.LocationHelper;
import com.dornetro.portal.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The handlers that LoadActivity's stores register, called from its page through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHandlersTest {

    @Rule
    public final SiteRule site = new SiteRule();
    @Rule
    public final RealmRule realm = new RealmRule();

    /** The app starting again after PushOnReceiver kept push on. */
    public static class PushKeptOnApplication extends HnApplication {
        @Override
        public void onCreate() {
            AccountUtils.updatePushStatus(this, true);
            super.onCreate();
        }
    }

    private LoadActivity activity;
    private TestPage page;
    private ShadowWebView engine;
    /**
     * Gives every ask or started call a distinct callback id, js_1, js_2 and so on. Fixed ids such
     * as js_scan are used where a test awaits an answer by name.
     */
    private int calls;

    @Before
    public void mapAndPage() throws Exception {
        // Stored before the page opens, so handlers that depend on the map type, such as
        // skipAppMap, see baidu and open BaiduMapActivity.
        site.useMap("baidu");
        openPage();
    }

    private void openPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoadActivity.open(caller, site.server.getBaseUrl() + "u/");
        activity = Robolectric.buildActivity(LoadActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        BridgeWebView web = activity.findViewById(R.id.bwv_content);
        engine = shadowOf((android.webkit.WebView) web.getView());
        page = new TestPage(web);
        // Finishes the page load before any handler is called.
        page.finishLoading();
    }

    private String ask(String handler, String data) {
        String id = "js_" + (++calls);
        page.call(handler, data, id);
        // Blocks in TestPage until the handler answers this exact id.
        return page.awaitAnswer(id);
    }

    private String started(String handler, String data) {
        page.call(handler, data, "js_" + (++calls));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing has started, which handlersGivenNoDataDoNothing relies on.
        // getNextStartedActivity removes the intent from the queue, so each check sees only newer
        // starts.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void appInfoGeocoderPushBadgeAndCacheAnswerThePage() {
        JSONObject info = JSON.parseObject(ask("getAppInfo", ""));
        assertEquals("android", info.getString("device"));
        assertEquals("1.0", info.getString("version"));

        // getGeocoder answers from the location a baidu locate stored, so a fix is taken and
        // awaited first. The raw Answer cast passes it where the helper expects a SiteCity
        // callback.
        LocationClient.setRunLocation(new BDLocation(30.2467, 120.1485, "浙江省杭州市西湖区", "浙江省", "杭州市", "西湖区"));
        SiteRule.Answer<?> located = new SiteRule.Answer<>();
        new LocationHelper(activity).startLocate("baidu", (SiteRule.Answer) located);
        located.success();
        JSONObject place = JSON.parseObject(ask("getGeocoder", ""));
        assertEquals("30.2467", place.getJSONObject("point").getString("lat"));
        assertEquals("西湖区", place.getString("district"));

        // Each set answers with the new status, and a get right after it reads the same value
        // back, in both directions.
        assertEquals("off", ask("setAppPushStatus", "{\"pushStatus\":\"off\"}"));
        assertEquals("off", ask("getAppPushStatus", ""));
        assertEquals("on", ask("setAppPushStatus", "{\"pushStatus\":\"on\"}"));
        assertEquals("on", ask("getAppPushStatus", ""));

        assertEquals("success", ask("updateAPPBadgeValue", "{\"badge\":\"3\"}"));
        assertNotNull(ask("updateCacheSize", ""));
        assertEquals("缓存清理成功", ask("cleanCache", ""));
        // The sign-in handlers of the other stores answer from this page too.
        assertEquals("0", ask("qqLogin", ""));
    }

    @Test
    @Config(application = PushKeptOnApplication.class)
    public void theAppsStartGivesThePageThePushDeviceIdAndTheKeptPushStatus() {
        // Push was stored as on before startup, so getAppPushStatus answers on without any set
        // call. getAppInfo passes the push service's device id as pushToken.
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, JSON.parseObject(ask("getAppInfo", "")).getString("pushToken"));
        assertEquals("on", ask("getAppPushStatus", ""));
    }

    @Test
    public void screenHandlersOpenTheirScreens() {
        page.call("goToCity", "", "js_city");
        Intent city = shadowOf(activity).getNextStartedActivity();
        assertEquals(CitySelectActivity.class.getName(), city.getComponent().getClassName());
        // The city picker opens once at a time, until it is closed.
        Robolectric.buildActivity(CitySelectActivity.class, city).setup().destroy();
        assertEquals(PostActivity.class.getName(), started("postTieba", ""));
        assertEquals(ChatActivity.class.getName(), started("invokePrivateChat", "{\"from\":\"1\",\"to\":\"2\"}"));
        assertEquals(LiveActivity.class.getName(), started("createLive", "{\"title\":\"Lake\",\"pushurl\":\"rtmp://127.0.0.1/live/7\","
                + "\"pullUrl\":\"rtmp://127.0.0.1/play/7\",\"webUrl\":\"\",\"litpic\":\"\",\"wayname\":1,\"flowname\":2,\"id\":7,"
                + "\"livetime\":\"0\",\"liveLimitTime\":\"60\",\"streamname\":\"stream-7\"}"));
        assertEquals(ShortVideoRecordActivity.class.getName(), started("invokeVideo", ""));
        assertEquals(ShortVideoRecordActivity.class.getName(), started("invokePostDateDynamic", ""));
        assertEquals(BaiduMapActivity.class.getName(), started("skipAppMap", "{\"name\":\"City hospital\",\"lat\":30.25,\"lng\":120.16}"));

        page.call("invokeRecord", "", "js_record");
        // invokeRecord's fragment appears after the looper runs. The update dialog is polled for
        // up to 10 s, since checkAppUpdate works with the site server.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("dynamicRecord"));
        page.call("checkAppUpdate", "", "js_update");
        SiteRule.await(() -> activity.getFragmentManager().findFragmentByTag("UpdateDialogFragment") != null);

        // A scanned address opens in a new page and its text goes back to the page that asked.
        page.call("QRCodeScan", "", "js_scan");
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result comes back as an activity result. A web address starts a LoadActivity
        // and is also sent back to the js_scan callback.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "http://127.0.0.1/item/9"));
        assertEquals(LoadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://127.0.0.1/item/9", page.awaitAnswer("js_scan"));
        // Text that only holds the letters of a web scheme opens no page; the page that asked gets it.
        page.call("QRCodeScan", "", "js_scan_text");
        scan = shadowOf(activity).getNextStartedActivityForResult();
        // Clears the queue so the null check below sees only starts caused by the second result.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "see http docs"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("see http docs", page.awaitAnswer("js_scan_text"));
    }

    @Test
    public void pageHandlersRefreshReloadHideTheMenuTurnOffPullingAndGoHome() {
        page.call("pageRefresh", "", "js_refresh");
        // pageRefresh reloads at once. pageReload's reload is counted after the main looper's
        // clock is advanced 600 ms.
        assertEquals(1, engine.getReloadInvocations());
        page.call("pageReload", "", "js_reload");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, engine.getReloadInvocations());

        page.call("hideAppMenu", "", "js_menu");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.check_more).getVisibility());

        // With drag refresh off, a pull from y=10 to y=600 on the refresh layout leaves the reload
        // count at 2.
        page.call("setDragRefresh", "{\"value\":\"off\"}", "js_drag");
        View refresh = activity.findViewById(R.id.refreshLayout);
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 100, 600, 0));
        assertEquals(2, engine.getReloadInvocations());

        page.call("goToIndex", "", "js_home");
        Intent[] home = new Intent[1];
        // Polls because the start may not be immediate. The one-element array carries the intent
        // out of the lambda.
        SiteRule.await(() -> (home[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
    }

    @Test
    public void signingInKeepsTheUserAndSigningOutForgetsItAndClosesThePage() {
        // The JSON fields become the signed-in user in AccountUtils. appLogout then makes
        // getHNUserInfo return null and finishes the activity.
        page.call("appLoginFinish", "{\"userId\":\"5\",\"nickName\":\"Li\",\"userName\":\"li\",\"avatarUrl\":\"\",\"datingUserId\":\"5\"}", "js_in");
        assertEquals("5", AccountUtils.getHNUserInfo().getUserId());
        assertEquals("Li", AccountUtils.getHNUserInfo().getNickName());

        page.call("appLogout", "", "js_out");
        assertNull(AccountUtils.getHNUserInfo());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goBackAnswersTheCallerAndPageCloseCloses() {
        page.call("goBack", "", "js_back");
        assertTrue(activity.isFinishing());
        // goBack finishes with RESULT_OK. A fresh page is opened because this one is already
        // finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        openPage();
        page.call("pageClose", "", "js_close");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handlersGivenNoDataDoNothing() {
        // None of these calls may start a screen, and the page's last script must still equal this
        // snapshot at the end, so none of them answered the page.
        String before = page.lastScript();
        assertNull(started("invokePrivateChat", ""));
        assertNull(started("setAppPushStatus", ""));
        assertNull(started("updateAPPBadgeValue", ""));
        assertNull(started("setDragRefresh", ""));
        // Data that is no JSON object, or lacks what the handler needs, is ignored as well.
        assertNull(started("createLive", "{\"title\":\"Lake\"}"));
        assertNull(started("createLive", "Lake"));
        assertNull(started("setAppPushStatus", "{}"));
        assertNull(started("invokePrivateChat", "Lake"));
        assertEquals(before, page.lastScript());
    }
}
