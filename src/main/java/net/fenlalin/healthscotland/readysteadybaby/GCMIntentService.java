package net.fenlalin.healthscotland.readysteadybaby;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * This class is invoked by the Google Cloud Messaging service
 * 
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String GCM_INTENT_SERVICE_CLASS = "GCMIntentService.class";
	
	/**
	 * The base service is given the same sender ID that GcmPlugin passes to GCMRegistrar.register,
	 * so registration and messages use one GCM project.
	 */
	public GCMIntentService() {
		super(GCMUtils.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		GCMUtils.log("onRegistered: " + regId);

		// Only IDs longer than one character are forwarded to JavaScript; any other value is only
		// logged.
		if(regId != null && regId.length() > 1) {
			broadcastRegistrationId(regId);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		GCMUtils.log("onUnregistered: " + regId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		GCMUtils.log("onError: " + errorId);
	}		


	/**
	 * Routing depends on GcmPlugin.currentLifecycleState. Null (no plugin instance has set it in
	 * this process), DESTROYED or PAUSED go to the notification bar, RESUMED goes straight to the
	 * running WebView, and anything else is only logged.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		String lifecycleState = getLifecycleState();
		if(null == lifecycleState || lifecycleState.equals(GCMUtils.DESTROYED) || lifecycleState.equals(GCMUtils.PAUSED)) {
			notifyInNotificationBar(intent);
		} else if(lifecycleState == GCMUtils.RESUMED) {
			notifyInAppNow(intent);
		} else {
			GCMUtils.log("onMessage shouldn't do this: " + this.getClass().toString());
		}
	}


    /**
     * Use the Notification class to add the message to the Notification Bar.
     * When the user clicks on it, the message is passed to the View.
     * The content of the notification is used as the following:
     * @tickerText = the message shown in the status bar along with the icon.
     * 
     * @param intent with the string extras
     */
	private void notifyInNotificationBar(Intent intent) {

		String tickerText = intent.getStringExtra("tickerText");
		String contentTitle = intent.getStringExtra("contentTitle");
		String message = intent.getStringExtra(GCMUtils.STRING_EXTRA_DATANAME_MESSAGE);
		String updtype = intent.getStringExtra(GCMUtils.STRING_EXTRA_DATANAME_UPDTYPE);
		String updid = intent.getStringExtra(GCMUtils.STRING_EXTRA_DATANAME_UPDID);

		// Tapping the notification opens RsbStart, which acts only when the title extra is
		// present. Keep MSGTITLE in this intent or the tap will launch the app without the
		// message.
		Intent intentForPendingIntent = new Intent(getApplicationContext(), RsbStart.class);
		intentForPendingIntent.putExtra(GCMUtils.STRING_EXTRA_DATANAME_MSGTITLE, contentTitle);
		intentForPendingIntent.putExtra(GCMUtils.STRING_EXTRA_DATANAME_MESSAGE, message);
		intentForPendingIntent.putExtra(GCMUtils.STRING_EXTRA_DATANAME_UPDTYPE, updtype);
		intentForPendingIntent.putExtra(GCMUtils.STRING_EXTRA_DATANAME_UPDID, updid);

		//Request code built from message and update id so each notification gets its own PendingIntent
		int uuid = message.hashCode() + updid.hashCode(); 
		// The same uuid is the request code and the notification ID. A repeat of the same message
		// and updid therefore replaces the shown notification, and FLAG_UPDATE_CURRENT swaps in
		// the new extras. The int sum may wrap on overflow, which only changes the ID.
		PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), uuid, intentForPendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = getNotification(tickerText);
		notification.setLatestEventInfo(getApplicationContext(), contentTitle, message, pIntent);
		// DEFAULT_ALL turns on the default sound, vibration and lights.
		notification.defaults = Notification.DEFAULT_ALL;
		// Assigning the flags replaces any flags already set. AUTO_CANCEL removes the notification
		// when it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		GCMUtils.log("attempting to attach notification to notification bar");
		notifyManager.notify(uuid, notification);
	}

	/**
	 * 
	 * @param tickerText
	 * @return instance of notification, with display icon and body text. 
	 */
	private Notification getNotification(String tickerText) {
		int icon = R.drawable.icon;			
		long when = System.currentTimeMillis();
		return new Notification(icon, tickerText, when);
	}

	/**
	 * This checks whether the app is in the background, foreground etc. 
	 * The state is indicated by other classes setting the currentLifecycleState
	 * 
	 * @return currentLifecycleState
	 */
	private String getLifecycleState() {
		GCMUtils.log("Attempting to get life cycle state");
		String lifecycleState = null;
		try {
			// The field is static, so it can be read even when no GcmPlugin instance exists in
			// this process.
			lifecycleState = GcmPlugin.currentLifecycleState;
		} catch(Exception e) {
			GCMUtils.log("GcmPlugin.currentLifecycleState could not be read");
		}
		return lifecycleState;
	}
	
	/**
	 * 
	 * @param intentForJavaScript containing extras to reach the Javascript part of the application
	 */
	private void notifyInAppNow(Intent intentForJavaScript) {
		// The received intent is reused, so its message, updtype and updid extras reach
		// GcmPlugin.invokeJavascriptAppNotification unchanged.
		intentForJavaScript.setClassName(getPackageName(), GCM_INTENT_SERVICE_CLASS);		
		intentForJavaScript.setAction(GCMUtils.INTENT_ACTION_TICKLE_CORDOVA);
		intentForJavaScript.putExtra(GCMUtils.STRING_EXTRA_DATANAME_INTENT_TASK, GCMUtils.TASK_NOTIFY_IN_APP_NOW);
		sendLocalBroadcast(intentForJavaScript);		
	}
	
	/**
	 * Once the phone has the GCM ID, it must be sent to the server - this is done through Javascript
	 * @param regId provided by the GCM cloud services
	 */
	private void broadcastRegistrationId(String regId) {	
		Intent intentForJavaScript = new Intent(GCMUtils.INTENT_ACTION_TICKLE_CORDOVA);
		intentForJavaScript.setClassName(getPackageName(), GCM_INTENT_SERVICE_CLASS);
		intentForJavaScript.putExtra(GCMUtils.STRING_EXTRA_DATANAME_INTENT_TASK, GCMUtils.TASK_REG_ID_RECEIVED);
		intentForJavaScript.putExtra(GCMUtils.STRING_EXTRA_DATANAME_REGID, regId);
		sendLocalBroadcast(intentForJavaScript);
	}
	
	/**
	 * The broadcast stays inside this app's process. Only receivers registered through
	 * LocalBroadcastManager, such as GcmPlugin's, get it.
	 */
	private void sendLocalBroadcast(Intent intent) {
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

}//EOF
