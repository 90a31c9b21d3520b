/*
 * Lazily creates the one proxy around a new ChannelGameSdk. It loads the manifest settings at the
 * start of init, before the shared init runs.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.channel.ChannelGameSdk;

/**
 * The SDK proxy the game talks to, wrapping the channel's SDK.
 */
public class GameSdkProxy extends GameSdkProxyCommonImp {
    private static GameSdkProxy sInstance;

    private GameSdkProxy() {
        super(new ChannelGameSdk());
    }

    /**
     * Synchronized so that two threads calling at the same moment still get a single instance.
     */
    public static synchronized GameSdkProxy sharedInstance() {
        if (sInstance == null) {
            sInstance = new GameSdkProxy();
        }
        return sInstance;
    }

    /**
     * The settings are read from the manifest before init goes on.
     */
    @Override
    public void init(Activity activity, CallbackListener listener) {
        // Until this runs, BSGameInfo holds empty strings, and HttpHelper and the report builders
        // read those fields.
        BSGameInfo.getInstance().init(activity);
        super.init(activity, listener);
    }
}
