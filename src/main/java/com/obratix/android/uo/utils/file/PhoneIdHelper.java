/*
 * Caches the Android ID read from Settings.System under the key "android_id"; a null or empty
 * result is queried again on the next call.
 */
package com.obratix.android.uo.utils.file;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class PhoneIdHelper {
    private static String ANDROID_ID;

    public static String getAndroidId(Context context) {
        if(!TextUtils.isEmpty(ANDROID_ID)){
            return ANDROID_ID;
        }
        ANDROID_ID = Settings.System.getString(context.getContentResolver(), "android_id");
        return ANDROID_ID;
    }
}
