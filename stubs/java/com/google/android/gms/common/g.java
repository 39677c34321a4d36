package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for Play services' availability check (GooglePlayServicesUtil) under its obfuscated name.
 * The maps stand-in ships with the app, so wherever the app runs the check answers "available".
 */
public class g {
    /** The code for "available" (ConnectionResult.SUCCESS). */
    public static final int SUCCESS = 0;

    /** isGooglePlayServicesAvailable. */
    public static int a(Context context) {
        return SUCCESS;
    }

    /** showErrorDialogFragment: prompts about any code but SUCCESS; true if a prompt was shown. */
    public static boolean a(int errorCode, Activity activity, int requestCode) {
        if (errorCode == SUCCESS) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (" + errorCode + ")").show();
        return true;
    }
}
