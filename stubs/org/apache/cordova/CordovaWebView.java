/*
 * Stand-in for Cordova 2.x's CordovaWebView (no registry serves Cordova 2.x): the WebView that
 * shows the page. It creates and initializes each plugin that res/xml/config.xml registers, hands
 * on the page's calls, which come in through the bridge object _cordovaNative, and queues the
 * script that native code sends until the page collects it from the same bridge.
 */
package org.apache.cordova;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaWebView extends WebView {

    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();
    private final List<String> scripts = new ArrayList<String>();

    public CordovaWebView(DroidGap activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new ExposedJsApi(), "_cordovaNative");
        for (Map.Entry<String, String> entry : Config.plugins.entrySet()) {
            try {
                CordovaPlugin plugin = (CordovaPlugin) Class.forName(entry.getValue()).getDeclaredConstructor().newInstance();
                plugin.initialize(activity, this);
                plugins.put(entry.getKey(), plugin);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Plugin " + entry.getValue() + " could not be created", e);
            }
        }
    }

    /** Queues the script; the page runs it when it next collects (ExposedJsApi.retrieveJsMessages). */
    public void sendJavascript(String statement) {
        synchronized (scripts) {
            scripts.add(statement);
        }
    }

    void handlePause() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onPause(true);
        }
    }

    void handleResume() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onResume(true);
        }
    }

    void handleDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    /** The one object that the page's JavaScript calls (see assets/www/cordova.js). */
    public class ExposedJsApi {

        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String arguments) {
            CallbackContext callbackContext = new CallbackContext(callbackId, CordovaWebView.this);
            try {
                if (!plugins.get(service).execute(action, new JSONArray(arguments), callbackContext)) {
                    callbackContext.error("Invalid action: " + action);
                }
            } catch (JSONException e) {
                callbackContext.error(e.getMessage());
            }
        }

        /** The scripts sent since the last call, one statement a line; "" when there are none. */
        @JavascriptInterface
        public String retrieveJsMessages() {
            synchronized (scripts) {
                String statements = String.join(";\n", scripts);
                scripts.clear();
                return statements;
            }
        }
    }
}
