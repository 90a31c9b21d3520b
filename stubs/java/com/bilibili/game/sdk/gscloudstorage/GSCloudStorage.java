package com.bilibili.game.sdk.gscloudstorage;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the cloud-save service: it logs the game that registers with it and each reset of
 * the registered player.
 */
public class GSCloudStorage {
    private static final GSCloudStorage INSTANCE = new GSCloudStorage();

    public static GSCloudStorage getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity, String appId, String versionName, String channelId) {
        Log.i("GSCloudStorage", "registered app " + appId + " " + versionName + " channel " + channelId);
    }

    public void resetRegisterInfo(String uid, String roleId, String serverId) {
        Log.i("GSCloudStorage", "register info reset to " + uid + " " + roleId + " " + serverId);
    }
}
