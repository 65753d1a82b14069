package cn.calsaza.uiplatform.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An X5 web view with a two-way bridge to its page. A page call reaches the handler registered
 * under its name with its data, and the handler's answer goes back to that call; callHandler sends
 * a call to the page, whose answer reaches the given callback. Messages to the page wait until
 * the page script is injected (BridgeWebViewClient.onPageFinished), then go in order.
 */
public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> pendingCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A non-null list means the page script is not in yet and messages wait in it. A null list
     * means messages go straight to the page. Messages wait until the first page loads.
     */
    private List<BridgeMessage> startupMessages = new ArrayList<>();
    /**
     * Counting up and adding the time keeps callback ids unique within this view.
     */
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // This name must match the one the page script calls, window.HNNativeBridge.send.
        addJavascriptInterface(new NativeInterface(), BridgeMessage.NATIVE_INTERFACE);
        // Without this client, onPageStarted and onPageLoaded are never called, and queued
        // messages wait forever.
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored. A second handler under the same name replaces the first.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        String callbackId = null;
        if (callback != null) {
            callbackId = "native_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
            // The callback is held until the page answers with this id.
            pendingCallbacks.put(callbackId, callback);
        }
        queueMessage(BridgeMessage.call(handlerName, data, callbackId));
    }

    /** A new page starts without the page script: messages wait for it again. */
    void onPageStarted() {
        // An existing list is kept, so messages queued before a reload still go after the next
        // load.
        if (startupMessages == null) {
            startupMessages = new ArrayList<>();
        }
    }

    /** Injects the page script and sends what waited for it; called when a page has loaded. */
    void onPageLoaded() {
        // The script goes first because the waiting messages call the bridge it defines. If the
        // bridge already exists, the script returns at once.
        evaluateJavascript(BridgeMessage.PAGE_SCRIPT, null);
        List<BridgeMessage> waiting = startupMessages;
        // The list is cleared before dispatching, so anything queued from now on goes straight to
        // the page.
        startupMessages = null;
        if (waiting != null) {
            for (BridgeMessage message : waiting) {
                dispatchToPage(message);
            }
        }
    }

    private void queueMessage(BridgeMessage message) {
        // The list and evaluateJavascript are touched only on the main thread, while callers may
        // be on any thread.
        runOnMain(() -> {
            if (startupMessages != null) {
                startupMessages.add(message);
            } else {
                dispatchToPage(message);
            }
        });
    }

    private void dispatchToPage(BridgeMessage message) {
        evaluateJavascript(message.toJavascript(), null);
    }

    /** A message from the page: an answer to a native call, or a call of a native handler. */
    void handlePageMessage(String json) {
        BridgeMessage message;
        try {
            message = BridgeMessage.parse(json);
        } catch (RuntimeException e) {
            Log.e(TAG, "unreadable bridge message: " + json, e);
            return;
        }
        // A responseId marks an answer. An answer with an unknown or already used id is dropped.
        if (message.responseId != null) {
            CallBackFunction callback = pendingCallbacks.remove(message.responseId);
            if (callback != null) {
                callback.onCallBack(message.responseData);
            }
            return;
        }
        BridgeHandler handler = handlers.get(message.handlerName);
        if (handler == null) {
            Log.e(TAG, "no native handler named " + message.handlerName);
            return;
        }
        final String callbackId = message.callbackId;
        // The answer is queued, so an answer given during a reload waits for the page script like
        // any other message.
        handler.handler(message.data, data -> {
            if (callbackId != null) {
                queueMessage(BridgeMessage.answer(callbackId, data));
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the message runs at once, keeping its order with direct calls.
        // Elsewhere it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** What the page script calls; pages call in on a bridge thread, handlers run on the main one. */
    final class NativeInterface {
        @JavascriptInterface
        public void send(String json) {
            // Handing the message to the main thread keeps handlers and pendingCallbacks off the
            // bridge thread.
            runOnMain(() -> handlePageMessage(json));
        }
    }
}
