/*
 * Defines what every channel SDK must supply as abstract methods: init, login, account switch,
 * payments, order history, logout, exit, anti-addiction and protocol pages. Every activity and
 * splash lifecycle hook gets an empty default. Two pieces of session state are kept here: the
 * player data last handed in through setUserExtData, and the signed-in user. It implements only
 * ISplashActivityLifecycle, not IGameSdk. It has no login overload taking a login type.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;

/**
 * A channel's SDK, as GameSdkProxyCommonImp wraps it. The lifecycle callbacks do nothing unless a
 * channel needs them.
 */
public abstract class AbsGameSdk implements ISplashActivityLifecycle {

    /**
     * The last role and server data set by the game.
     */
    public UserExtData curPlayer;

    /**
     * The signed-in user, null while nobody is signed in.
     */
    public User mUser;

    public abstract void init(Activity activity, CallbackListener listener);

    public abstract void login(Activity activity);

    public abstract void swichUser(Activity activity);

    public abstract boolean isLogin(Activity activity);

    public abstract int channelid();

    /**
     * singleGamePay names the product only by its id, while the two pay overloads carry amount,
     * count and trade number.
     */
    public abstract void singleGamePay(Activity activity, String productId, CallbackListener listener);

    /**
     * nextPageToken matches the token that OrderListCallbackListener.onSuccess hands back, so
     * successive calls can walk the list page by page.
     */
    public abstract void queryHistoryOrders(Activity activity, int query_period, int max_results, String nextPageToken, OrderListCallbackListener callbackListener);

    public abstract void pay(Activity activity, int moneyAmount, String productName, int productCount, String tradeNo, String subject, String extInfo, CallbackListener listener);

    /**
     * The OrderInfo overload carries the same values as the one above, plus notify_url and
     * order_sign.
     */
    public abstract void pay(Activity activity, OrderInfo orderModel, CallbackListener listener);

    /**
     * Stores the reference as given. The last call wins, and a null clears curPlayer. An override
     * should still set curPlayer or call super, since this field is the only place the data is
     * kept here.
     */
    public void setUserExtData(Activity activity, UserExtData data) {
        curPlayer = data;
    }

    public abstract void logout(Activity activity);

    public abstract void exit(Activity activity, ExiterListener listener);

    public abstract void destroy(Activity activity);

    public abstract void antiAddictionQuery(Activity activity, CallbackListener listener);

    public abstract void realNameRegister(Activity activity, CallbackListener listener);

    public abstract void showUserProtocol(Context context);

    public abstract void showPrivacyProtocol(Context context);

    public abstract String getUdid(Context context);

    public abstract void setUserListener(UserListener listener);

    /**
     * Left empty so that a channel overrides only the hooks it needs; the same holds for every
     * lifecycle and splash method below.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean onSplashCreate(Activity activity, Bundle savedInstanceState) {
        // Returns false unless a channel overrides it; BaseSplashActivity does not read the
        // result.
        return false;
    }

    @Override
    public void onSplashStart(Activity activity) {
    }

    @Override
    public void onSplashRestart(Activity activity) {
    }

    @Override
    public void onSplashResume(Activity activity) {
    }

    @Override
    public void onSplashPause(Activity activity) {
    }

    @Override
    public void onSplashStop(Activity activity) {
    }

    @Override
    public void onSplashSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onSplashConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onSplashNewIntent(Activity activity, Intent data) {
    }

    @Override
    public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onSplashDestroy(Activity activity) {
    }
}
