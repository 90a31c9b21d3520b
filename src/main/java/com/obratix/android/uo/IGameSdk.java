/*
 * Declares everything a game uses: setup, sign-in, payment, order history, teardown, compliance
 * checks, protocol pages and the device id. It also declares the activity lifecycle hooks the game
 * forwards. Most methods return void, so their results come back through the listener objects
 * passed in. Only isLogin, channelid and getUdid return data directly.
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
import com.obratix.android.uo.model.UserExtData;

/**
 * What a game calls on the SDK, and the activity lifecycle it forwards to it.
 */
public interface IGameSdk {
    void init(Activity activity, CallbackListener listener);

    void login(Activity activity);

    /**
     * Only this interface has the overload with a loginType; AbsGameSdk declares just the plain
     * login.
     */
    void login(Activity activity, int loginType);

    void swichUser(Activity activity);

    boolean isLogin(Activity activity);

    int channelid();

    void singleGamePay(Activity activity, String productId, CallbackListener listener);

    void queryHistoryOrders(Activity activity, int query_period, int max_results, String nextPageToken, OrderListCallbackListener callbackListener);

    /**
     * Deprecated in favour of the OrderInfo overload, which carries the same fields plus
     * notify_url and order_sign.
     */
    @Deprecated
    void pay(Activity activity, int moneyAmount, String productName, int productCount, String tradeNo, String subject, String extInfo, CallbackListener listener);

    void pay(Activity activity, OrderInfo orderModel, CallbackListener listener);

    void setUserExtData(Activity activity, UserExtData data);

    void logout(Activity activity);

    void exit(Activity activity, ExiterListener listener);

    void destroy(Activity activity);

    void antiAddictionQuery(Activity activity, CallbackListener listener);

    void realNameRegister(Activity activity, CallbackListener listener);

    void showUserProtocol(Context context);

    void showPrivacyProtocol(Context context);

    String getUdid(Context context);

    void setUserListener(UserListener listener);

    /**
     * These hooks mirror the host activity's callbacks of the same names. Each is meant to be
     * called from the matching callback with the same arguments, plus the activity itself.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
