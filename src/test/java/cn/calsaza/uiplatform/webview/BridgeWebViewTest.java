/*
 * Tests BridgeWebView's two-way messaging under Robolectric, with TestPage acting as the page.
 * Page calls must reach registered handlers and be answered under their callback id, native calls
 * must wait until page loading finishes, and unknown or unreadable messages must produce nothing.
 */
package cn.calsaza.uiplatform.webview;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {
    private BridgeWebView webView;
    private TestPage page;

    @Before
    public void setUp() {
        // A fresh view and page per test, so no handler or pending call carries over.
        webView = new BridgeWebView(RuntimeEnvironment.getApplication());
        page = new TestPage(webView);
    }

    @Test
    public void pageCallReachesItsHandlerAndTheAnswerGoesBackToThatCall() {
        webView.registerHandler("echo", (data, function) -> function.onCallBack("got " + data));
        page.finishLoading();
        assertTrue(page.lastScript().contains("window.WebViewJavascriptBridge={"));

        page.call("echo", "{\"a\":1}", "js_7");
        assertEquals("got {\"a\":1}", page.awaitAnswer("js_7"));
    }

    @Test
    public void nativeCallWaitsForThePageScriptAndItsAnswerReachesTheCallback() {
        List<String> answers = new ArrayList<>();
        webView.callHandler("pageBack", "", answers::add);
        // No script is evaluated before loading finishes, so the native call is held until then.
        assertNull(page.lastScript());

        page.finishLoading();
        JSONObject call = page.lastMessage();
        assertEquals("pageBack", call.getString("handlerName"));

        JSONObject answer = new JSONObject();
        answer.put("responseId", call.getString("callbackId"));
        answer.put("responseData", "back done");
        page.send(answer.toJSONString());
        // The same answer arrives twice; one recorded answer shows the callback ran only once for
        // that id.
        page.send(answer.toJSONString());
        assertEquals(1, answers.size());
        assertEquals("back done", answers.get(0));
    }

    @Test
    public void unknownHandlersAndUnreadableMessagesAreDropped() {
        page.finishLoading();
        String injected = page.lastScript();
        page.call("noSuchHandler", "x", "js_1");
        page.send("not json");
        // An unchanged last script means neither dropped message caused any evaluation.
        assertEquals(injected, page.lastScript());
    }
}
