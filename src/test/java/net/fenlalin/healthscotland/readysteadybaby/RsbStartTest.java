/*
 * Drives RsbStart through Robolectric's activity lifecycle and checks what reaches the page: the
 * URL loaded, the splash dialog and the JavaScript queued on the _cordovaNative bridge. start sets
 * the shared controller, webView and bridge fields, so it must run before call or sent. call makes
 * a GcmPlugin call the way the page does, and sent drains the queued scripts, so each assertion
 * sees only what was sent since the last drain. broadcast sends an intent and then runs each
 * GCMIntentService it started by hand, because Robolectric only records started services.
 */
package net.fenlalin.healthscotland.readysteadybaby;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gcm.GCMRegistrar;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1-11: RsbStart started as Android starts it, the page's calls made through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class RsbStartTest {

    /**
     * The Robolectric application supplies the package manager, broadcasts and shadows for every
     * helper.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<RsbStart> controller;
    private CordovaWebView webView;
    /**
     * The object registered under "_cordovaNative" both takes the page's calls (exec) and hands
     * back the scripts queued for the page (retrieveJsMessages).
     */
    private CordovaWebView.ExposedJsApi bridge;

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(RsbStart.class, intent).setup();
        // The WebView is found as the first child of android.R.id.content, because
        // DroidGap.loadUrl makes appView the content view.
        webView = (CordovaWebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // The shadow returns the object that CordovaWebView registered with addJavascriptInterface
        // under that name.
        bridge = (CordovaWebView.ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    }

    /**
     * Resolves the manifest's launcher activity, so the test starts RsbStart the way the home
     * screen does.
     */
    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Uses the same extra keys that the posted notification's tap intent is asserted to carry.
     */
    private Intent notificationTap() {
        return launcher().putExtra("title", "Week 12").putExtra("message", "Scan due").putExtra("updtype", "article")
                .putExtra("updid", "42");
    }

    /** Calls GcmPlugin as the page does and returns the script sent to the page since the last look. */
    private String call(String action) {
        // "[]" gives execute an empty argument array, and "GcmPlugin1" is the callback id that
        // reappears in the callbackFromNative assertions.
        bridge.exec("GcmPlugin", action, "GcmPlugin1", "[]");
        return sent();
    }

    private String sent() {
        // Runs the work posted to the main looper first, so scripts sent from there are queued
        // before the drain.
        shadowOf(getMainLooper()).idle();
        // Empties the queue and returns "" when nothing was sent.
        return bridge.retrieveJsMessages();
    }

    /** Sends a broadcast as Android does and runs the GCMIntentService that it starts. */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        runGcmIntentService();
    }

    private void runGcmIntentService() {
        shadowOf(getMainLooper()).idle();
        // Repeats until no started service is left, giving each one a single start command with
        // flags 0 and startId 1.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
            Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
        }
        // IntentService handles its intent on its own worker looper, so every looper is idled;
        // that runs onHandleIntent and anything it posts back to the main thread.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    private Intent push() {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("tickerText", "New article")
                .putExtra("contentTitle", "Week 12").putExtra("message", "Scan due").putExtra("updtype", "article")
                .putExtra("updid", "42");
    }

    @Test
    public void startLoadsTheStartPageBehindTheSplashAndInitializesGcmPlugin() {
        start(launcher());
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Moves the main looper's clock 100 seconds ahead, so the delayed splash dismiss posted by
        // loadUrl runs for any delay up to that.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("getNotifications()", sent());
        // Initialized: checkForNotifications reads the preferences through the activity it was given.
        assertEquals("", call("checkForNotifications"));
    }

    @Test
    public void notificationTapIsStoredAndHandedToThePageOnce() {
        start(notificationTap());
        // The tap's title extra is not part of the object the page gets; only message, updtype and
        // updid are handed on.
        assertEquals("getNotifications()", sent());
        assertEquals("showNotificationFromBackground({\"message\":\"Scan due\",\"updtype\":\"article\",\"updid\":\"42\"})",
                call("checkForNotifications"));
        // An empty second answer shows the stored tap is cleared once it has been handed over.
        assertEquals("", call("checkForNotifications"));
    }

    @Test
    public void notificationTapReachesTheRunningActivityThroughOnNewIntent() {
        start(launcher());
        sent();
        // Pausing before newIntent and resuming after follows the order Android uses to deliver an
        // intent to a running activity.
        controller.pause().newIntent(notificationTap()).resume();
        assertEquals("getNotifications()", sent());
        assertEquals("showNotificationFromBackground({\"message\":\"Scan due\",\"updtype\":\"article\",\"updid\":\"42\"})",
                call("checkForNotifications"));
    }

    @Test
    public void initAnswersTrueAndAnUnknownActionGetsAnError() {
        start(launcher());
        sent();
        // init sends no callback script at all, so the drain is "".
        assertEquals("", call("init"));
        // execute returns false for an unknown action, so CordovaWebView.exec sends an error
        // callback with "Invalid action: nope".
        assertEquals("cordova.callbackFromNative(\"GcmPlugin1\", false, \"Invalid action: nope\")", call("nope"));
    }

    @Test
    public void registerSolusStartsRegistrationAndThePageGetsTheNewId() {
        start(launcher());
        sent();
        // With no ID stored yet, the first answer is a success carrying "". The register broadcast
        // only takes effect when runGcmIntentService runs the service.
        assertEquals("cordova.callbackFromNative(\"GcmPlugin1\", true, \"\")", call("registerSolus"));
        runGcmIntentService();
        String id = GCMRegistrar.getRegistrationId(app);
        assertTrue(id.length() > 1);
        assertEquals("realFirstRunReg('" + id + "')", sent());
        // The second call answers with the ID that the registration stored.
        assertEquals("cordova.callbackFromNative(\"GcmPlugin1\", true, \"" + id + "\")", call("registerSolus"));
        // An ID of one character is only logged.
        broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "x"));
        assertEquals("", sent());
    }

    @Test
    public void pushAfterPauseAndResumeReachesThePage() {
        start(launcher());
        controller.pause().resume();
        sent();
        broadcast(push());
        assertEquals("showNotificationFromForeground({\"message\":\"Scan due\",\"updtype\":\"article\",\"updid\":\"42\"})",
                sent());
    }

    @Test
    public void pushWhilePausedOrDestroyedPostsANotificationWhoseTapOpensRsbStart() {
        start(launcher());
        controller.pause();
        broadcast(push());
        broadcast(push());
        // No sent() followed start, so this is only the startup script: neither paused push added
        // anything for the page.
        assertEquals("getNotifications()", sent());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two identical pushes leave only one notification listed.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.drawable.icon, notification.icon);
        assertEquals("New article", notification.tickerText);
        assertEquals("Week 12", shadowOf(notification).getContentTitle());
        assertEquals("Scan due", shadowOf(notification).getContentText());
        assertEquals(Notification.DEFAULT_ALL, notification.defaults);
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags);
        // getSavedIntent gives the intent wrapped by the notification's PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RsbStart.class.getName(), tap.getComponent().getClassName());
        assertEquals("Week 12", tap.getStringExtra("title"));
        assertEquals("Scan due", tap.getStringExtra("message"));
        assertEquals("article", tap.getStringExtra("updtype"));
        assertEquals("42", tap.getStringExtra("updid"));

        controller.stop().destroy();
        broadcast(push().putExtra("updid", "43"));
        // The push with updid 43 adds a second notification, while the destroyed page still gets
        // nothing.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        assertEquals("", sent());

        // Recreated: the destroyed page gets nothing, the new one gets the push once.
        CordovaWebView.ExposedJsApi destroyed = bridge;
        // start replaces the shared fields, so the old bridge is kept in destroyed to check it
        // afterwards.
        start(launcher());
        sent();
        broadcast(push());
        assertEquals("", destroyed.retrieveJsMessages());
        assertEquals("showNotificationFromForeground({\"message\":\"Scan due\",\"updtype\":\"article\",\"updid\":\"42\"})",
                sent());
    }

    @Test
    public void unregistrationAndErrorsAreLogged() {
        start(launcher());
        // No registration ran in this test, so the ID read and cleared on unregistration is "",
        // which gives the log "onUnregistered: ".
        broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "net.fenlalin"));
        broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        List<String> logged = new ArrayList<String>();
        // ShadowLog keeps the android.util.Log calls made under each tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GCMUtils.TAG)) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains("onUnregistered: "));
        assertTrue(logged.contains("onError: SERVICE_NOT_AVAILABLE"));
    }
}
