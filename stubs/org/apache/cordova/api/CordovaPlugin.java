/*
 * Stand-in for Cordova 2.x's CordovaPlugin (no registry serves Cordova 2.x): the base of a native
 * plugin. CordovaWebView creates each plugin that res/xml/config.xml registers, initializes it,
 * hands it the page's calls and the activity's pause, resume and destroy.
 */
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    }

    /** Returns false for an action the plugin does not know; the page's call then gets an error. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onDestroy() {
    }
}
