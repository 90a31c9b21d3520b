/*
 * A thin front for GSCloudStorage. The static init registers the activity with the app id, version
 * name and channel id, and resetRegisterState clears that registration.
 */
package com.obratix.android.uo.utils;

import android.app.Activity;

import com.bilibili.game.sdk.gscloudstorage.GSCloudStorage;

/**
 * Registers the game with the cloud-save service.
 */
public class CloudStorageUtil {
    private static final CloudStorageUtil INSTANCE = new CloudStorageUtil();

    public static CloudStorageUtil getInstance() {
        return INSTANCE;
    }

    /**
     * init is static and needs no instance; getInstance is needed only for resetRegisterState.
     */
    public static void init(Activity activity, String appId, String versionName, String channelId) {
        GSCloudStorage.getInstance().register(activity, appId, versionName, channelId);
    }

    /**
     * Forgets the registered player, so that the next sign-in registers afresh.
     */
    public void resetRegisterState() {
        GSCloudStorage.getInstance().resetRegisterInfo(null, null, null);
    }
}
