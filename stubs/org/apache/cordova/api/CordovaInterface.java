/*
 * Stand-in for Cordova 2.x's CordovaInterface (no registry serves Cordova 2.x): what a plugin is
 * handed of the activity that hosts it.
 */
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {

    Activity getActivity();
}
