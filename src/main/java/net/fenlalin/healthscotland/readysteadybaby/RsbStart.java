package net.fenlalin.healthscotland.readysteadybaby;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.apache.cordova.Config;
import org.apache.cordova.DroidGap;

public class RsbStart extends DroidGap {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Intent gcmIntent = this.getActivity().getIntent();
		// Only intents built by GCMIntentService.notifyInNotificationBar carry the title extra.
		// Other launches skip storing anything.
		boolean hasNotificationInIntent = gcmIntent.hasExtra(GCMUtils.STRING_EXTRA_DATANAME_MSGTITLE);
		if(hasNotificationInIntent) {			
			// The details are stored before the page loads. JavaScript collects them later through
			// checkForNotifications, which clears them.
			prepareExtras(gcmIntent);			
		}
        super.setIntegerProperty("splashscreen", R.drawable.rsb_splash);
		// The second argument is how long the splash may show, in milliseconds: 100000 is 100
		// seconds.
		super.loadUrl(Config.getStartUrl(), 100000);	
	}

	@Override
	protected void onNewIntent(Intent gcmIntent) {
		super.onNewIntent(gcmIntent);
		GCMUtils.log(this.getClass().toString() + " onNewIntent called");
		// A notification tap on an already running activity arrives here instead of onCreate.
		// onResume follows and asks JavaScript to check.
		boolean hasNotificationIntent = gcmIntent.hasExtra(GCMUtils.STRING_EXTRA_DATANAME_MSGTITLE);
		if(hasNotificationIntent) {
			GCMUtils.log(this.getClass().toString() + " onNewIntent contains an intent of interest");
			prepareExtras(gcmIntent);
		}
	}

	/**
	 * Extract the information in order to send it to the Javascript library
	 * @param intent with MSGTITLE extra (make sure you check before calling this!)
	 */
	private void prepareExtras(Intent gcmIntent) {
		GCMUtils.log("LibraryLauncher.java: Storing intent notifications details into Shared Prefs");
		
		SharedPreferences sharedPreferences = getSharedPreferences("details", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putString(GCMUtils.STRING_EXTRA_DATANAME_MESSAGE, gcmIntent.getStringExtra(GCMUtils.STRING_EXTRA_DATANAME_MESSAGE));
    	editor.putString(GCMUtils.STRING_EXTRA_DATANAME_UPDTYPE, gcmIntent.getStringExtra(GCMUtils.STRING_EXTRA_DATANAME_UPDTYPE));
    	editor.putString(GCMUtils.STRING_EXTRA_DATANAME_UPDID, gcmIntent.getStringExtra(GCMUtils.STRING_EXTRA_DATANAME_UPDID));
		editor.commit(); // Save new values
		
		GCMUtils.log("Notification details will be recovered from shared prefs when JavaScript calls checkForNotifications()");
	}
	
	/**
	 * This Android triggers when resuming the Activity and causes
	 * JavaScript to check for notifications.
	 * 
	 * Change the text for check for notifications inside this function,
	 * to the reference where your function is, in your JavaScript.    
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// On every resume, JavaScript is asked to pull any stored notification.
		sendJavascript("getNotifications()"); 
	}

	
	/**
	 * Invoke javascript using the Cordova API
	 * <br/>
	 * Used to call javascript functions and execute them
	 */
	@Override
	public void sendJavascript(String js) {
		super.sendJavascript(js);
	}


}//EOF
