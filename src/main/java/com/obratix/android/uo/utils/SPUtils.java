/*
 * Wraps one private preferences file: put chooses the typed setter from the value's runtime class,
 * get chooses the getter from the default's class, and the buvid pair uses a fixed key.
 */
package com.obratix.android.uo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences. get returns a value of the default's type.
 */
public class SPUtils {
    private static final String FILE_NAME = "obratix_uo_sdk";
    private static final String KEY_BUVID = "buvid";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Anything that is not a Boolean or an Integer is stored as its String.valueOf text,
            // so a Long 5 becomes "5" and null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory map at once and writes to disk later, so a get that follows
        // already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // Any other default, null included, reads the string entry; if the key holds another type,
        // SharedPreferences throws ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    public static void putBuvid(Context context, String buvid) {
        prefs(context).edit().putString(KEY_BUVID, buvid).apply();
    }

    /**
     * Null when no id has ever been stored.
     */
    public static String getBuvid(Context context) {
        return prefs(context).getString(KEY_BUVID, null);
    }
}
