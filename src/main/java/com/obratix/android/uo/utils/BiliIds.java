/*
 * Starts the device-id setup: it hands the application to EnvironmentManager, then runs initBuvid
 * on the shared instance. init comes first.
 */
package com.obratix.android.uo.utils;

import android.app.Application;

import com.obratix.android.uo.utils.file.EnvironmentManager;

public class BiliIds {
    /**
     * Sets the device-id chain going: the persisted ids are loaded, and the device id stored.
     */
    public static void initialize(Application app) {
        EnvironmentManager.init(app);
        EnvironmentManager.getInstance().initBuvid();
    }
}
