/*
 * Reads the running app's own version name through the package manager.
 */
package com.obratix.android.uo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
    /**
     * The app's versionName, or "" when it can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            // versionName is null when the manifest sets none, and that null is returned as it is.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
