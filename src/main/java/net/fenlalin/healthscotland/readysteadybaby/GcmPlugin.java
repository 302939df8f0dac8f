package net.fenlalin.healthscotland.readysteadybaby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gcm.GCMRegistrar;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmPlugin extends CordovaPlugin {

	private final static String INIT = "init";
	private final static String REGISTER_SOLUS = "registerSolus";
	private final static String CHECK_FOR_NOTIFICATIONS = "checkForNotifications";
	private static final String GCM_REGISTRATION_NOT_COMPLETE = "";
	/**
	 * This is static so GCMIntentService can read it without a plugin reference. It stays null
	 * until a GcmPlugin is constructed.
	 */
	public static String currentLifecycleState; 

	BroadcastReceiver broadcast_receiver = null;
	private CordovaWebView cordova_web_view;
	private Context context = null;

	/**
	 * Every new plugin instance resets the shared state to RESUMED.
	 */
	public GcmPlugin() {
		currentLifecycleState = GCMUtils.RESUMED; //Set the default
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		GCMUtils.log("CordovaPlugin initialize() called ");

		// The activity context serves GCMRegistrar, SharedPreferences and LocalBroadcastManager.
		this.context = cordova.getActivity();				
		this.cordova_web_view = webView;
		// The receiver must be registered here, before any GCM callback, for GCMIntentService
		// broadcasts to reach the WebView.
		setupIntentFilter();
	}	


	/**
	 * 
	 * @param String action, Options include: init, registerSolus, checkForNotifications
	 * <p/>
	 * @param JSONArray data, The parameters sent from Javascript
	 * <p/>
	 * @param CallbackContext callbackContext, handle on the Javascript function that was called
	 * <p/> 
	 * @return boolean for whether a correct command was sent via cordova
	 */
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {

		// Returning false tells Cordova the action is unknown.
		boolean result;

		if(action.equals(INIT)) {
			init();
			result = true;
		} else if(action.equals(REGISTER_SOLUS)) {
			registerSolus(callbackContext); 
			result = true;
		} else if(action.equals(CHECK_FOR_NOTIFICATIONS)) {
			checkForNotifications();
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}

	private void init() {
		GCMUtils.log("Native received init: has Native initialize() been called?");		
	}

	/**
	 * An empty ID means registration is still pending. It is passed to success as "", and the real
	 * ID arrives later through realFirstRunReg.
	 */
	private void registerSolus(CallbackContext cbc) {		
		String regid = getGCMRegistrationId();
		
		if(null == regid) {
			cbc.error("Failed to get GCM registration ID");
		} else {			
			cbc.success(regid);
		}
	}

	/**
	 * Check if this device is registered for GCM services
	 * if not then check with Google
	 * 
	 * If registered will return the current ID
	 * If not registered will return ""
	 * 
	 */
	private String getGCMRegistrationId() {
		
		String regid;
		
		if(GCMRegistrar.isRegistered(context)) {
			regid = GCMRegistrar.getRegistrationId(context);
		} else {
			GCMUtils.log("Device is not already registered for GCM");
			// If no ID is stored, asynchronous registration starts. The result comes back through
			// GCMIntentService.onRegistered and a local broadcast.
			regid = GCMRegistrar.getRegistrationId(context);
			if(regid.equals(GCM_REGISTRATION_NOT_COMPLETE)) {
				GCMRegistrar.register(context, GCMUtils.SENDER_ID);
			}
		}
		
		return regid;
	}

	/**
	 * 
	 * Searches shared preferences for any information about notifications.
	 * 
	 * This information being recovered from SharedPreferences in the following way:
	 * Name="details" and all attributes contained within, e.g.;
	 * 
	 * message = the text to be shown
	 * updtype = the type of update
	 * updid   = the unique identifier of the article
	 */
	public void checkForNotifications() {
		GCMUtils.log("GCMPlugin.checkForNotifications()");
		// This is the same "details" file that RsbStart.prepareExtras writes.
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("details", Context.MODE_PRIVATE);

		if(sharedPreferences.contains("message")) {
			GCMUtils.log("Retrieving data from Shared Prefs");
			String message = sharedPreferences.getString("message", "");
			String updtype = sharedPreferences.getString("updtype", "");
			String updid = sharedPreferences.getString("updid", "");
			JSONObject json = new JSONObject();

			try {
				json.put(GCMUtils.STRING_EXTRA_DATANAME_MESSAGE, message);
				json.put(GCMUtils.STRING_EXTRA_DATANAME_UPDTYPE, updtype);
				json.put(GCMUtils.STRING_EXTRA_DATANAME_UPDID, updid);
				GCMUtils.log("Data now JSON object, sending to Cordova: see showNotificationFromBackground(json)");
				sendJavascript("showNotificationFromBackground("+json+")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The clear runs whether or not a message was found, so each stored notification is
		// delivered at most once.
		clearPreferences(sharedPreferences);
	}
	

	private void clearPreferences(SharedPreferences pushPref) {
		SharedPreferences.Editor editor = pushPref.edit();
		editor.clear();
		editor.commit();
	}
	
	private void setupIntentFilter() {
		IntentFilter intentFilter = new IntentFilter(GCMUtils.INTENT_ACTION_TICKLE_CORDOVA);
		// The guard stops a second receiver being registered for the same instance.
		if (this.broadcast_receiver == null) {
			createBroadcastReceiver(intentFilter);
		}
	}

	private void createBroadcastReceiver(IntentFilter intentFilter) {
		this.broadcast_receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handleGCMIntent(intent);
			}
		};

		LocalBroadcastManager.getInstance(context).registerReceiver(broadcast_receiver, intentFilter);	
	}


	/**
	 * Invokes javascript function using the Cordova API
	 * @param Intent
	 */
	private void handleGCMIntent(Intent intent) {
		// A missing task reads as 0, which matches no task, so the intent is ignored.
		int task = intent.getIntExtra(GCMUtils.STRING_EXTRA_DATANAME_INTENT_TASK, 0);

		if(task == GCMUtils.TASK_NOTIFY_IN_APP_NOW) {
			invokeJavascriptAppNotification(intent);
		} else if (task == GCMUtils.TASK_REG_ID_RECEIVED) {
			invokeJavascriptSolusServerRegistration(intent);
		}
	}



	/**
	 * 
	 * @param intent containing the GCM registration ID
	 */
	private void invokeJavascriptSolusServerRegistration(Intent intent) {
		String regId = intent.getStringExtra(GCMUtils.STRING_EXTRA_DATANAME_REGID);
		sendJavascript("realFirstRunReg('" + regId + "')");
	}

	/**
	 * Use cordova WebView object to send Javascript down the pipe using the Intent Data
	 * @param intent of GCM data received from cloud.
	 */
	private void invokeJavascriptAppNotification(Intent intent) {
		String message = intent.getStringExtra(GCMUtils.STRING_EXTRA_DATANAME_MESSAGE);
		String updtype = intent.getStringExtra(GCMUtils.STRING_EXTRA_DATANAME_UPDTYPE);
		String updid = intent.getStringExtra(GCMUtils.STRING_EXTRA_DATANAME_UPDID);
		JSONObject json = new JSONObject();
		
		try {
			json.put(GCMUtils.STRING_EXTRA_DATANAME_MESSAGE, message);
			json.put(GCMUtils.STRING_EXTRA_DATANAME_UPDTYPE, updtype);
			json.put(GCMUtils.STRING_EXTRA_DATANAME_UPDID, updid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The JSON object text is embedded directly as the call argument. If a put fails, the
		// fields added before the failure are still sent.
		sendJavascript("showNotificationFromForeground("+json+")");
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		currentLifecycleState = GCMUtils.DESTROYED;
		LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcast_receiver);
	}


	@Override
	public void onPause(boolean multitasking) {	
		super.onPause(multitasking);
		// PAUSED sends later messages to the notification bar instead of the WebView.
		currentLifecycleState = GCMUtils.PAUSED;
	}	


	@Override
	public void onResume(boolean multitasking) {
		super.onResume(multitasking);
		currentLifecycleState = GCMUtils.RESUMED;
	}


	public void sendJavascript(String js) {
		this.cordova_web_view.sendJavascript(js);
	}
}//EOF
