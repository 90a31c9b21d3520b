/*
 * Lists the splash activity's lifecycle callbacks, each with an added Activity argument, so a
 * splash screen can pass every event on. BaseSplashActivity calls each one from the matching
 * Activity method after calling super.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The splash activity's lifecycle, forwarded to the SDK.
 */
public interface ISplashActivityLifecycle {
    /**
     * Only this hook returns a value; AbsGameSdk returns false.
     */
    boolean onSplashCreate(Activity activity, Bundle savedInstanceState);

    void onSplashStart(Activity activity);

    void onSplashRestart(Activity activity);

    void onSplashResume(Activity activity);

    void onSplashPause(Activity activity);

    void onSplashStop(Activity activity);

    void onSplashSaveInstanceState(Activity activity, Bundle outState);

    void onSplashConfigurationChanged(Activity activity, Configuration newConfig);

    void onSplashNewIntent(Activity activity, Intent data);

    void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onSplashDestroy(Activity activity);
}
