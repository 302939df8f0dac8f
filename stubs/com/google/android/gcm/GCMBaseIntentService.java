/*
 * Stand-in for the GCM client library's GCMBaseIntentService (no registry serves it): turns the
 * REGISTRATION and RECEIVE broadcasts, which GCMBroadcastReceiver hands on, into the app's
 * onRegistered, onUnregistered, onError and onMessage calls.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + String.join(",", senderIds));
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    /**
     * In this stub, a RECEIVE intent always goes to onMessage and an error goes straight to
     * onError. The GCM library also reports deleted messages and retries SERVICE_NOT_AVAILABLE
     * with backoff.
     */
    @Override
    protected final void onHandleIntent(Intent intent) {
        if (INTENT_FROM_GCM_MESSAGE.equals(intent.getAction())) {
            onMessage(this, intent);
        } else if (intent.getStringExtra(EXTRA_REGISTRATION_ID) != null) {
            String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            GCMRegistrar.setRegistrationId(this, registrationId);
            onRegistered(this, registrationId);
        } else if (intent.hasExtra(EXTRA_UNREGISTERED)) {
            String registrationId = GCMRegistrar.getRegistrationId(this);
            GCMRegistrar.setRegistrationId(this, "");
            onUnregistered(this, registrationId);
        } else {
            onError(this, intent.getStringExtra(EXTRA_ERROR));
        }
    }
}
