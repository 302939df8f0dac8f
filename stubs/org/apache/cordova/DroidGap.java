/*
 * Stand-in for Cordova 2.x's DroidGap (no registry serves Cordova 2.x): the activity that shows
 * the page in a CordovaWebView, with a splash screen while it loads, and hands its pause, resume
 * and destroy on to the plugins.
 */
package org.apache.cordova;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.api.CordovaInterface;

public class DroidGap extends Activity implements CordovaInterface {

    protected CordovaWebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.init(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /** Kept in the intent's extras, where loadUrl reads "splashscreen". */
    public void setIntegerProperty(String name, int value) {
        getIntent().putExtra(name, value);
    }

    /** Loads url, showing the "splashscreen" drawable until the page has loaded or time ms are up. */
    public void loadUrl(String url, int time) {
        final Dialog splash = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        View splashView = new View(this);
        splashView.setBackgroundResource(getIntent().getIntExtra("splashscreen", 0));
        splash.setContentView(splashView);
        splash.setCancelable(false);
        splash.show();
        new Handler().postDelayed(splash::dismiss, time);

        appView = new CordovaWebView(this);
        appView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                splash.dismiss();
            }
        });
        setContentView(appView);
        appView.loadUrl(url);
    }

    public void sendJavascript(String statement) {
        appView.sendJavascript(statement);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appView.handlePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appView.handleResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appView.handleDestroy();
    }
}
