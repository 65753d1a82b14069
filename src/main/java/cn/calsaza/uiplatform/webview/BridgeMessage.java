package cn.calsaza.uiplatform.webview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The one encoding of the bridge: a JSON object that is a call (handlerName, data and, when the
 * caller wants an answer, callbackId) or an answer (responseId, the callbackId it answers, and
 * responseData). Both sides send it as JSON text. Also holds the page-side script, which defines
 * window.WebViewJavascriptBridge with registerHandler and callHandler.
 */
final class BridgeMessage {
    /** The name under which the page reaches the native side. */
    static final String NATIVE_INTERFACE = "HNNativeBridge";

    String handlerName;
    String data;
    String callbackId;
    String responseId;
    String responseData;

    /**
     * A null callbackId means no answer is wanted.
     */
    static BridgeMessage call(String handlerName, String data, String callbackId) {
        BridgeMessage message = new BridgeMessage();
        message.handlerName = handlerName;
        message.data = data;
        message.callbackId = callbackId;
        return message;
    }

    static BridgeMessage answer(String responseId, String responseData) {
        BridgeMessage message = new BridgeMessage();
        message.responseId = responseId;
        message.responseData = responseData;
        return message;
    }

    /**
     * Reads a message; data or responseData that the page sent as an object or a number is kept
     * as its JSON text.
     */
    static BridgeMessage parse(String json) {
        // Unreadable, empty or null text throws a RuntimeException here or on the next line.
        // handlePageMessage catches it.
        JSONObject object = JSON.parseObject(json);
        BridgeMessage message = new BridgeMessage();
        message.handlerName = object.getString("handlerName");
        message.data = object.getString("data");
        message.callbackId = object.getString("callbackId");
        message.responseId = object.getString("responseId");
        message.responseData = object.getString("responseData");
        return message;
    }

    String toJson() {
        // Passing true keeps the keys in insertion order, so the text always lists them in the
        // same order.
        JSONObject object = new JSONObject(true);
        put(object, "handlerName", handlerName);
        put(object, "data", data);
        put(object, "callbackId", callbackId);
        put(object, "responseId", responseId);
        put(object, "responseData", responseData);
        return object.toJSONString();
    }

    /**
     * Null fields are left out, and the page then sees them as undefined. A missing responseId is
     * what makes the page treat a message as a call.
     */
    private static void put(JSONObject object, String key, String value) {
        if (value != null) {
            object.put(key, value);
        }
    }

    /** The script statement that hands this message to the page. */
    String toJavascript() {
        // The JSON text is encoded once more as a string literal, which _handleMessageFromNative
        // parses. U+2028 and U+2029 are legal inside JSON strings but end a line in older
        // JavaScript string literals, so they are escaped.
        String text = JSON.toJSONString(toJson()).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        // If the page has no bridge, the message is dropped without an error.
        return "window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromNative(" + text + ");";
    }

    /** Injected into every page when it has loaded. */
    static final String PAGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(message,callback){"
            + "if(callback){var id='js_'+(++uid)+'_'+new Date().getTime();callbacks[id]=callback;message.callbackId=id;}"
            + "window." + NATIVE_INTERFACE + ".send(JSON.stringify(message));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,handler){handlers[name]=handler;},"
            + "callHandler:function(name,data,callback){send({handlerName:name,data:data},callback);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var reply=function(data){if(m.callbackId){send({responseId:m.callbackId,responseData:data});}};"
            + "var handler=handlers[m.handlerName];if(handler){handler(m.data,reply);}}};"
            + "var event=document.createEvent('Events');event.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(event);})();";

    /**
     * Messages are built only through call, answer and parse.
     */
    private BridgeMessage() {
    }
}
