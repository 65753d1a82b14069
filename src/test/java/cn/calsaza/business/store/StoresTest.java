/*
 * Robolectric tests that drive bridge handlers through a TestPage wrapping a BridgeWebView in an
 * activity that registers five stores. setUp builds the page and an ActionsCreator whose status
 * listener appends "start" and "end" to a list, so each handled call adds two entries. Each test
 * registers only the handlers it calls, calls them by name with a JSON argument and a callback id,
 * and awaits the answer sent to that id. The last test skips the page and runs the push off and on
 * commands through Control directly.
 */
package cn.calsaza.business.store;

import android.app.Activity;
import android.os.Bundle;

import cn.calsaza.business.Constant;
import cn.calsaza.business.actions.base.ActionsCreator;
import cn.calsaza.function.command.PushOffCommand;
import cn.calsaza.function.command.PushOnCommand;
import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.function.receiver.PushOffReceiver;
import cn.calsaza.function.receiver.PushOnReceiver;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.TestPage;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dornetro.portal.base.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /** A page screen with the stores of the sign-in, payment and share handlers. */
    public static class PageActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            registerStores();
        }

        @Override
        protected void registerStores() {
            registerStore("store_qq", new QQStore());
            registerStore("store_wechat", new WeChatStore());
            registerStore("store_weibo", new WeiboStore());
            registerStore("store_umeng", new UMengStore());
            registerStore("store_alipay", new AliPayStore());
        }
    }

    /**
     * JUnit makes a new test instance per method, so each test starts with an empty list.
     */
    private final List<String> status = Collections.synchronizedList(new ArrayList<>());
    private TestPage page;
    private ActionsCreator actions;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        BridgeWebView webView = new BridgeWebView(activity);
        page = new TestPage(webView);
        actions = new ActionsCreator(activity, webView, new StatusListener() {
            @Override
            public void start() {
                status.add("start");
            }

            @Override
            public void end() {
                status.add("end");
            }
        });
        page.finishLoading();
    }

    @Test
    public void signInsAnswerTheCancelCodeUnlessAnAnswerIsSet() {
        actions.register_qqLogin();
        actions.register_wechatLogin();
        page.call("qqLogin", "", "js_qq");
        // With no answer set, the sign-in answers "0", and its start and end make two entries.
        assertEquals("0", page.awaitAnswer("js_qq"));
        assertEquals(2, status.size());

        Map<String, String> user = new HashMap<>();
        user.put("openid", "o-1");
        user.put("name", "Li");
        // Queues a user map for the next sign-in, so the second sign-in answers JSON that holds
        // this openid.
        UMShareAPI.answerNextSignIn(user);
        page.call("wechatLogin", "", "js_wx");
        assertTrue(page.awaitAnswer("js_wx").contains("\"openid\":\"o-1\""));
    }

    @Test
    public void paymentsAnswerUnpaid() {
        actions.register_alipay();
        actions.register_wechatPay();
        page.call("aliPay", "{\"orderInfo\":\"app_id=1&biz_content=x\"}", "js_ali");
        assertEquals("fail", page.awaitAnswer("js_ali"));
        page.call("wechatPay", "{\"appid\":\"wx-app\",\"prepayid\":\"p1\"}", "js_wxpay");
        assertEquals("fail", page.awaitAnswer("js_wxpay"));
        // Four entries: a start and an end for each of the two payments, both of which answer
        // "fail".
        assertEquals(4, status.size());
    }

    @Test
    public void shareOpensThePanelWithThePageAndAnswersCancel() {
        actions.register_umengShare();
        page.call("umengShare", "{\"title\":\"Lake run\",\"summary\":\"Sunday\",\"url\":\"http://127.0.0.1/h/1\"}", "js_share");
        assertEquals("0", page.awaitAnswer("js_share"));
        // ShareAction.getLastOpened exposes the opened panel's media, a UMWeb built from the title
        // and url fields of the call's JSON.
        UMWeb shared = (UMWeb) ShareAction.getLastOpened().getMedia();
        assertEquals("Lake run", shared.getTitle());
        assertEquals("http://127.0.0.1/h/1", shared.getUrl());
    }

    @Test
    public void handlersOfOtherStoresAreNotRegistered() {
        actions.register_qqLogin();
        // Only the sign-in handler is registered, so calling the payment handler must send no
        // script and record no status.
        String before = page.lastScript();
        page.call("aliPay", "{\"orderInfo\":\"x\"}", "js_none");
        assertEquals(before, page.lastScript());
        assertTrue(status.isEmpty());
    }

    @Test
    public void pushIsTurnedOnAndOffThroughItsCommandsAndKept() {
        Activity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        // The push service is initialised before the commands run, and the activity reaches the
        // commands through the params map under Constant.PARAM_ACTIVITY.
        PushServiceFactory.init(activity);
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.PARAM_ACTIVITY, activity);
        List<Object> results = new ArrayList<>();
        Control.INSTANCE.doCommand(new PushOffCommand(new PushOffReceiver()), params, results::add);
        assertEquals(false, AccountUtils.getPushStatus(activity));
        Control.INSTANCE.doCommand(new PushOnCommand(new PushOnReceiver()), params, results::add);
        assertEquals(true, AccountUtils.getPushStatus(activity));
        // One result per command; the second, from the on command, is true, matching the stored
        // push status.
        assertEquals(2, results.size());
        assertEquals(true, results.get(1));
    }
}
