package net.fenlalin.healthscotland.readysteadybaby;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start (README): launches RsbStart as Android does, from the launcher intent to resumed, and
 * prints the URL that its WebView loaded and the JavaScript the app sent to the page. Not a test:
 * surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        RsbStart activity = Robolectric.buildActivity(RsbStart.class, launch).setup().get();
        ShadowWebView webView = shadowOf((CordovaWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        System.out.println("Loaded: " + webView.getLastLoadedUrl());
        Object bridge = webView.getJavascriptInterface("_cordovaNative");
        System.out.println("JavaScript sent: " + ((CordovaWebView.ExposedJsApi) bridge).retrieveJsMessages());
    }
}
