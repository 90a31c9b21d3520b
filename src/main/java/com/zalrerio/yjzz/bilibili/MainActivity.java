/*
 * Splash-screen launcher built on the SDK's BaseSplashActivity. It shows a white background and
 * supplies the shared GameSdkProxy instance. When the splash stops, it opens
 * BSGameUOPlayerActivity and finishes itself, so Back does not return to the splash.
 */
package com.zalrerio.yjzz.bilibili;

import android.content.Intent;
import android.graphics.Color;

import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.splash.BaseSplashActivity;

public class MainActivity extends BaseSplashActivity
{
    @Override
    public int getBackgroundColor()
    {
        return Color.WHITE;
    }


    @Override
    public void onSplashStop()
    {
        startActivity(new Intent(this, BSGameUOPlayerActivity.class));
        finish();
    }

    @Override
    protected GameSdkProxyCommonImp loadGameSdkProxy() {
        return GameSdkProxy.sharedInstance();
    }
}
