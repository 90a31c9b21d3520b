/*
 * Holds the app, channel, server and key settings in one shared instance, which init fills from
 * the application's manifest meta-data. Until then every string field is empty and debug is false.
 */
package com.obratix.android.uo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings, read from the application's manifest meta-data, and the device id.
 */
public class BSGameInfo {
    private static final BSGameInfo INSTANCE = new BSGameInfo();

    public boolean debug;
    public String appId = "";
    public String channelId = "";
    public String serverId = "";
    public String appkey = "";
    /**
     * Base address of the SDK server, ending in '/'.
     */
    public String sdkServer = "";
    public String udid = "";

    public static BSGameInfo getInstance() {
        return INSTANCE;
    }

    /**
     * aapt stores numeric values as numbers, so each value is read as an object and turned into
     * its text.
     */
    public void init(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A key missing from the manifest reads as null, which String.valueOf turns into the
            // text "null" rather than an empty string.
            appId = String.valueOf(meta.get("uo_app_id"));
            serverId = String.valueOf(meta.get("uo_server_id"));
            appkey = String.valueOf(meta.get("uo_app_key"));
            channelId = String.valueOf(meta.get("uo_channel_id"));
            sdkServer = String.valueOf(meta.get("uo_sdk_server"));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, every field keeps the value it had before.
            e.printStackTrace();
        }
    }
}
