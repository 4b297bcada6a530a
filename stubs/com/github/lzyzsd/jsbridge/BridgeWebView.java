/*
 * Replacement for the JsBridge library (com.github.lzyzsd.jsbridge): the WebView that carries calls
 * between Java and the page's script.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Java calls a handler of the page with JsBridge._handle(name, data, id); the page answers through
 * the JavaScript interface AndroidBridge: ready() once loaded, reply(id, data) for a call,
 * send(data, id) for its own messages, which the default handler answers through
 * JsBridge._reply(id, data). Calls made before the page is ready wait for it.
 */
public class BridgeWebView extends WebView {

    public static final String INTERFACE_NAME = "AndroidBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final List<String> pending = new ArrayList<>();
    private boolean ready;
    private int lastId;
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), INTERFACE_NAME);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    @Override
    public void loadUrl(String url) {
        ready = false;
        super.loadUrl(url);
    }

    /**
     * Calls the page's handler with data; callback gets the page's reply on the main thread.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        String id = "java_cb_" + (++lastId);
        if (callback != null) {
            callbacks.put(id, callback);
        }
        run("JsBridge._handle(" + JSONObject.quote(handlerName) + "," + JSONObject.quote(data) + ","
                + JSONObject.quote(id) + ")");
    }

    private void run(String script) {
        if (ready) {
            evaluateJavascript(script, null);
        } else {
            pending.add(script);
        }
    }

    /**
     * What the page calls (on the WebView's bridge thread; the work moves to the main thread).
     */
    public class Bridge {

        @JavascriptInterface
        public void ready() {
            mainHandler.post(() -> {
                ready = true;
                for (String script : pending) {
                    evaluateJavascript(script, null);
                }
                pending.clear();
            });
        }

        @JavascriptInterface
        public void reply(final String id, final String data) {
            mainHandler.post(() -> {
                CallBackFunction callback = callbacks.remove(id);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            });
        }

        @JavascriptInterface
        public void send(final String data, final String id) {
            mainHandler.post(() -> defaultHandler.handler(data, reply ->
                    run("JsBridge._reply(" + JSONObject.quote(id) + "," + JSONObject.quote(reply) + ")")));
        }
    }
}
