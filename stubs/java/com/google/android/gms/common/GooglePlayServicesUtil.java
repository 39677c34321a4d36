package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for Play services' availability check, GooglePlayServicesUtil. The maps stand-in ships
 * with the app, so wherever the app runs the check answers "available".
 */
public class GooglePlayServicesUtil {
    /** The code for "available" (ConnectionResult.SUCCESS). */
    private static final int SUCCESS = 0;

    public static int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }

    /** Prompts about any code but SUCCESS; true if a prompt was shown. */
    public static boolean showErrorDialogFragment(int errorCode, Activity activity, int requestCode) {
        if (errorCode == SUCCESS) {
            return false;
        }
        // A plain message dialog here, unlike Play services' own error dialog.
        new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (" + errorCode + ")").show();
        return true;
    }
}
