/*
 * A subclass supplies the proxy, the background colour and what to do once the splash is done.
 * Each lifecycle method calls super first, then passes the same event to the proxy's matching
 * onSplash method. The abstract onSplashStop() is a different method from the proxy's
 * onSplashStop(Activity), which is forwarded from onStop.
 */
package com.obratix.android.uo.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.obratix.android.uo.GameSdkProxyCommonImp;

/**
 * Shows a plain splash in the background colour, forwards its lifecycle to the SDK proxy, and
 * calls onSplashStop() once the splash has been shown.
 */
public abstract class BaseSplashActivity extends Activity {
    private GameSdkProxyCommonImp mProxy;

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    protected abstract GameSdkProxyCommonImp loadGameSdkProxy();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadGameSdkProxy must return a non-null proxy, because every forwarded call below uses
        // mProxy without a check.
        mProxy = loadGameSdkProxy();
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        // The content view is set before the proxy is told of the creation, so the window already
        // shows the splash colour when the channel's hook runs.
        mProxy.onSplashCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mProxy.onSplashStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mProxy.onSplashRestart(this);
    }

    /**
     * The splash has been shown once its first frame is drawn, which the posted task follows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mProxy.onSplashResume(this);
        // The task is posted on every resume, so onSplashStop() can run more than once if the
        // activity resumes again. The isFinishing check stops it once finish has been called.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onSplashStop();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mProxy.onSplashPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mProxy.onSplashStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mProxy.onSplashSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mProxy.onSplashConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mProxy.onSplashNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mProxy.onSplashActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProxy.onSplashDestroy(this);
    }
}
