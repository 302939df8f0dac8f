package net.fenlalin.healthscotland.readysteadybaby;

import android.util.Log;

public class GCMUtils {

	/**
	 * These keys name the intent extras and the JSON fields sent to JavaScript. RsbStart writes to
	 * the "details" preferences with these constants, but GcmPlugin reads them back with the
	 * literals "message", "updtype" and "updid", so the values must stay equal to those literals.
	 */
	public static final String STRING_EXTRA_DATANAME_REGID = "regid";
	public static final String STRING_EXTRA_DATANAME_MESSAGE = "message";
	public static final String STRING_EXTRA_DATANAME_MSGTITLE = "title";
	public static final String STRING_EXTRA_DATANAME_UPDTYPE = "updtype";
	public static final String STRING_EXTRA_DATANAME_UPDID = "updid";
	public static final String STRING_EXTRA_DATANAME_INTENT_TASK = "task";
	public static final String INTENT_ACTION_TICKLE_CORDOVA = "net.fenlalin.healthscotland.readysteadybaby.TICKLE_CORDOVA";

	/** This is the project number from the Google Developers Console, linked to Google Cloud Messaging */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Used to identify which broadcast intent came from the GCM class vs NFC library (Doesn't seem to be used)
	 */
	public final static String STATE_REGISTRATION_BROADCAST = "REGME";
	
	/**
	 * This one must be unique to this class-component. 
	 * This is not an Android ID Integer as per the name...
	 */
	public static final int TASK_NOTIFY_IN_APP_NOW = 1;
	/**
	 * GcmPlugin reads the task with a default of 0 when it is missing, so no task may use 0.
	 */
	public static final int TASK_REG_ID_RECEIVED = 2;
	
	public static final String TAG = "GCMPLUGIN";

	/**
	 * GcmPlugin writes these states and GCMIntentService reads them to choose how a message is
	 * shown.
	 */
	public static final String RESUMED = "RESUMED";
	public static final String PAUSED = "PAUSED";
	public static final String DESTROYED = "DESTROYED";
	
	/**
	 * Local log using the 'debug' level detail
	 * @param message - to be sent out as a log to the device
	 */
	public static void log(String message) {
		Log.d(TAG, message);
	}	
}
