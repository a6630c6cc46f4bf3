// Stand-in for the WebViewJsBridge library (com.lhc.webviewjsbridge); no registry serves it.
// API objects are exposed with addJavascriptInterface; callHandler runs window.<method>(data) in the page.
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

    /** Tells the page that the API objects are there, by a "jsBridgeReady" event on the document. */
    public void injectWebViewJavascript() {
        evaluate("document.dispatchEvent(new Event('jsBridgeReady'))", null);
    }

    /** Calls window.&lt;method&gt; with data (a string is passed quoted) and hands the JSON result to the callback. */
    public void callHandler(String method, Object data, Callback callback) {
        String arg = data == null ? "" : data instanceof String ? JSONObject.quote((String) data) : String.valueOf(data);
        evaluate("window." + method + "(" + arg + ")", callback);
    }

    private void evaluate(String js, Callback callback) {
        if (debug) Log.d(TAG, "eval " + js);
        webView.post(() -> webView.evaluateJavascript(js, value -> {
            if (debug) Log.d(TAG, "result " + value);
            if (callback != null) callback.onResult(value);
        }));
    }
}
