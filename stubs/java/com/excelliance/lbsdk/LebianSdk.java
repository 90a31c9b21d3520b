package com.excelliance.lbsdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the resource-update SDK: it records, in the log, that the privacy check was done.
 */
public class LebianSdk {
    public static void setPrivacyChecked(Application application, Context context) {
        Log.i("LebianSdk", "privacy checked for " + context.getPackageName());
    }
}
