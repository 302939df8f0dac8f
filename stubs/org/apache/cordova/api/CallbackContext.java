/*
 * Stand-in for Cordova 2.x's CallbackContext (no registry serves Cordova 2.x): answers one call
 * from the page by sending cordova.callbackFromNative(id, ok, message) to it.
 */
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class CallbackContext {

    private final String callbackId;
    private final CordovaWebView webView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success(String message) {
        send(true, message);
    }

    public void error(String message) {
        send(false, message);
    }

    private void send(boolean ok, String message) {
        webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ", " + ok + ", "
                + JSONObject.quote(message) + ")");
    }
}
