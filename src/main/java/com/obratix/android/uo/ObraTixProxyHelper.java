/*
 * Two public calls each start one background request to a fixed server path. On success, each
 * stores the whole response text under its own preference key, overwriting the previous text.
 */
package com.obratix.android.uo;

import android.content.Context;
import android.os.AsyncTask;

import com.obratix.android.uo.api.HttpHelper;
import com.obratix.android.uo.utils.SPUtils;

/**
 * Fetches the SDK's configs from the SDK server in the background and stores them, as JSON text,
 * for the rest of the SDK.
 */
public class ObraTixProxyHelper {
    public static final String KEY_SDK_CONFIG = "uo_sdk_config";
    public static final String KEY_SDK_HOT_CONFIG = "uo_sdk_hot_config";

    public static void getUoSdkHotConfig(Context context) {
        fetch(context, "sdk/hot_config", KEY_SDK_HOT_CONFIG);
    }

    public static void getUoSdkConfig(Context context) {
        fetch(context, "sdk/config", KEY_SDK_CONFIG);
    }

    /**
     * A config that can't be had leaves the stored one as it was.
     */
    private static void fetch(final Context context, final String path, final String key) {
        // THREAD_POOL_EXECUTOR runs tasks in parallel, so both configs may be fetched at once and
        // finish in either order; each one writes only its own key.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String config = HttpHelper.request(path, null);
                if (config != null) {
                    SPUtils.put(context, key, config);
                }
            }
        });
    }
}
