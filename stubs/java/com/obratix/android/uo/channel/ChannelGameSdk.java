package com.obratix.android.uo.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixErrorCode;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the channel's sign-in and billing service. Login signs in a local account made
 * from the device id, with a fresh session each time. Payments answer unpaid unless a test has
 * called setPaid; every order asked for is kept for the order history.
 */
public class ChannelGameSdk extends AbsGameSdk {
    public static final int ERROR_NOT_LOGGED_IN = 100001;
    private static final int ADULT_AGE = 18;

    private static boolean paid;

    private UserListener userListener;
    private final List<HistoryOrderModel> orders = new ArrayList<>();

    /**
     * For tests only: whether payments succeed.
     */
    public static void setPaid(boolean paid) {
        ChannelGameSdk.paid = paid;
    }

    @Override
    public void init(Activity activity, CallbackListener listener) {
        listener.onSuccess(new Bundle());
    }

    @Override
    public void login(Activity activity) {
        String deviceId = BSGameInfo.getInstance().udid;
        User user = new User();
        user.userID = String.valueOf(deviceId.hashCode() & 0x7fffffff);
        user.channelUID = user.userID;
        user.channelUName = "player" + user.userID;
        user.sessionid = UUID.randomUUID().toString();
        user.channelToken = UUID.randomUUID().toString();
        user.age = ADULT_AGE;
        mUser = user;
        userListener.onLoginSuccess(user);
    }

    @Override
    public void swichUser(Activity activity) {
        logout(activity);
        login(activity);
    }

    @Override
    public boolean isLogin(Activity activity) {
        return mUser != null;
    }

    @Override
    public int channelid() {
        return Integer.parseInt(BSGameInfo.getInstance().channelId);
    }

    @Override
    public void singleGamePay(Activity activity, String productId, CallbackListener listener) {
        charge(productId, productId, 0, listener);
    }

    @Override
    public void queryHistoryOrders(Activity activity, int query_period, int max_results, String nextPageToken, OrderListCallbackListener callbackListener) {
        int from;
        try {
            from = Integer.parseInt(nextPageToken);
        } catch (NumberFormatException e) {
            from = 0;
        }
        int to = Math.min(orders.size(), from + max_results);
        List<HistoryOrderModel> page = new ArrayList<>(orders.subList(Math.min(from, to), to));
        boolean hasMore = to < orders.size();
        callbackListener.onSuccess(page, hasMore, hasMore ? String.valueOf(to) : "");
    }

    @Override
    public void pay(Activity activity, int moneyAmount, String productName, int productCount, String tradeNo, String subject, String extInfo, CallbackListener listener) {
        charge(tradeNo, productName, moneyAmount, listener);
    }

    @Override
    public void pay(Activity activity, OrderInfo orderModel, CallbackListener listener) {
        charge(orderModel.tradeNo, orderModel.productName, orderModel.moneyAmount, listener);
    }

    private void charge(String tradeNo, String productName, int moneyAmount, CallbackListener listener) {
        HistoryOrderModel order = new HistoryOrderModel();
        order.tradeNo = tradeNo;
        order.productName = productName;
        order.moneyAmount = moneyAmount;
        order.paid = paid;
        orders.add(order);
        if (!paid) {
            listener.onFailed(ObraTixErrorCode.payCancelled());
            return;
        }
        Bundle result = new Bundle();
        result.putString("bs_out_trade_no", "BS" + UUID.randomUUID().toString().replace("-", ""));
        result.putString("out_trade_no", tradeNo);
        listener.onSuccess(result);
    }

    @Override
    public void logout(Activity activity) {
        mUser = null;
        userListener.onLogout();
    }

    @Override
    public void exit(Activity activity, ExiterListener listener) {
        listener.onNo3rdExiterProvide();
    }

    @Override
    public void destroy(Activity activity) {
    }

    /**
     * Status 1 for an adult, 0 for a minor.
     */
    @Override
    public void antiAddictionQuery(Activity activity, CallbackListener listener) {
        if (mUser == null) {
            listener.onFailed(new ObraTixError(ERROR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        Bundle result = new Bundle();
        result.putInt("status", mUser.age >= ADULT_AGE ? 1 : 0);
        listener.onSuccess(result);
    }

    @Override
    public void realNameRegister(Activity activity, CallbackListener listener) {
        if (mUser == null) {
            listener.onFailed(new ObraTixError(ERROR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        listener.onSuccess(new Bundle());
    }

    @Override
    public void showUserProtocol(Context context) {
        open(context, "agreement.html");
    }

    @Override
    public void showPrivacyProtocol(Context context) {
        open(context, "privacy.html");
    }

    private void open(Context context, String page) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BSGameInfo.getInstance().sdkServer + page));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getUdid(Context context) {
        return BSGameInfo.getInstance().udid;
    }

    @Override
    public void setUserListener(UserListener listener) {
        userListener = listener;
    }
}
