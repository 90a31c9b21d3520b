package com.obratix.android.dc;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.android.data.sdk.domain.model.DataParamsModel;

/**
 * Stand-in for the online-time reporting service. It keeps the player's session: set up by
 * dCInitV2, running from start until stop or appDestroy, and counting online time while the app
 * is in the foreground. Each change is logged.
 */
public class DataCollect {
    private static final String TAG = "DataCollect";
    private static final DataCollect INSTANCE = new DataCollect();

    private DataParamsModel params;
    private boolean started;
    private long onlineSince = -1;
    private long onlineMillis;

    public static DataCollect getInstance() {
        return INSTANCE;
    }

    public void dCInitV2(Context context, DataParamsModel model, String appKey, ExitCallbackListener listener) {
        params = model;
        onlineMillis = 0;
        Log.i(TAG, "init " + model);
    }

    public void start(Context context) {
        started = params != null;
        Log.i(TAG, started ? "session started" : "start before init ignored");
    }

    public void appOnline(Context context) {
        if (onlineSince < 0) {
            onlineSince = SystemClock.elapsedRealtime();
        }
        Log.i(TAG, "online");
    }

    public void appOffline(Context context) {
        if (onlineSince >= 0) {
            onlineMillis += SystemClock.elapsedRealtime() - onlineSince;
            onlineSince = -1;
        }
        Log.i(TAG, "offline, online for " + onlineMillis + " ms");
    }

    public void stop(Context context) {
        appOffline(context);
        started = false;
        params = null;
        Log.i(TAG, "session stopped");
    }

    public void appDestroy(Context context) {
        stop(context);
    }
}
