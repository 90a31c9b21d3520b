/*
 * Decides from the stored SDK config JSON whether its collect_switch is 1.
 */
package com.obratix.android.uo.utils;

import android.content.Context;

import com.obratix.android.uo.ObraTixProxyHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
    /**
     * Whether data collection is switched on in the stored SDK config; false before any config.
     */
    public static boolean needUpdate(Context context) {
        String config = (String) SPUtils.get(context, ObraTixProxyHelper.KEY_SDK_CONFIG, "");
        try {
            // Stored text that is not a JSON object lands in the catch and gives false, and a
            // config without collect_switch reads as optInt's 0.
            return new JSONObject(config).optInt("collect_switch") == 1;
        } catch (JSONException e) {
            return false;
        }
    }
}
