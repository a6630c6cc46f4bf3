// Stand-in for the WebViewJsBridge library (com.lhc.webviewjsbridge); no registry serves it.
// API objects are exposed with addJavascriptInterface; the page registers its handlers by name with
// window.WebViewJsBridge.registerHandler(name, fn), and callHandler calls the one of that name.
package com.lhc.webviewjsbridge;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

public class WebViewJsBridge {
    public interface Callback {
        void onResult(String result);
    }

    private static final String TAG = "WebViewJsBridge";
    private final WebView webView;
    private boolean debug;

    private WebViewJsBridge(WebView webView) {
        this.webView = webView;
    }

    public static WebViewJsBridge newInstance(WebView webView) {
        return new WebViewJsBridge(webView);
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsBridgeApiObject(Object api, String namespace) {
        webView.addJavascriptInterface(api, namespace);
        if (debug) Log.d(TAG, "api " + namespace + " -> " + api.getClass().getName());
    }

    /**
     * Gives the page window.WebViewJsBridge to register its handlers on, then tells it that the API
     * objects are there, by a "jsBridgeReady" event on the document.
     */
    public void injectWebViewJavascript() {
        evaluate("window.WebViewJsBridge = window.WebViewJsBridge || {handlers: {},"
                + " registerHandler: function (name, handler) { this.handlers[name] = handler; }};"
                + " document.dispatchEvent(new Event('jsBridgeReady'))", null);
    }

    /**
     * Calls the page's handler registered under name with data (a string is passed quoted) and hands
     * its result, as JSON, to the callback; null when the page registered none.
     */
    public void callHandler(String name, Object data, Callback callback) {
        String arg = data == null ? "" : data instanceof String ? JSONObject.quote((String) data) : String.valueOf(data);
        evaluate("(function (bridge) { var handler = bridge && bridge.handlers[" + JSONObject.quote(name) + "];"
                + " return handler ? handler(" + arg + ") : null; })(window.WebViewJsBridge)", callback);
    }

    private void evaluate(String js, Callback callback) {
        if (debug) Log.d(TAG, "eval " + js);
        webView.post(() -> webView.evaluateJavascript(js, value -> {
            if (debug) Log.d(TAG, "result " + value);
            if (callback != null) callback.onResult(value);
        }));
    }
}
