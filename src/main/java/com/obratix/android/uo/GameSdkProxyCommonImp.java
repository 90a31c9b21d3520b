/*
 * Wraps an AbsGameSdk channel implementation, passing SDK calls and Activity and splash lifecycle
 * events on to it. Around those calls it adds a privacy and user-agreement consent gate, analytics
 * reports, and dialogs for some failures. init and login first run figureShowProtocol, which
 * fetches a ProtocolModel and then either continues at once or opens BSGameProtocolH5Activity.
 * When the user agrees, ProtocolObserver calls update, which saves the consent in SPUtils and
 * resumes the deferred gameSdk.init or gameSdk.login, depending on the position it receives. The
 * isForeground flag, kept by onResume and onPause, decides whether certain errors are shown in a
 * CustomDialog before they reach the caller. Results of pay, history queries, login and role
 * events are reported through BSCollectApi, and DataCollect calls run only when
 * StringUtils.needUpdate returns true.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.bilibili.game.sdk.gscloudstorage.GSCloudStorage;
import com.obratix.android.dc.DataCollect;
import com.obratix.android.dc.ExitCallbackListener;
import com.obratix.android.uo.api.BSCollectApi;
import com.obratix.android.uo.api.BSCollectApiTask;
import com.obratix.android.uo.api.BSPrivacyProtocolTask;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.ProtocolCallback;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.AppUtil;
import com.obratix.android.uo.utils.BiliIds;
import com.obratix.android.uo.utils.CloudStorageUtil;
import com.obratix.android.uo.utils.HwIdHelper;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.SPUtils;
import com.obratix.android.uo.utils.StringUtils;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.android.uo.view.CustomDialog;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Subclasses pass the wrapped SDK into the constructor. As an Observer, this class receives the
 * consent result that drives the deferred init or login.
 */
public abstract class GameSdkProxyCommonImp implements IGameSdk, ISplashActivityLifecycle, Observer {

    /**
     * The INIT and LOGIN values are used as the position argument of figureShowProtocol and as the
     * protocol_toast_type extra sent to the protocol page. update expects one of them back as its
     * argument so it knows which step to resume.
     */
    public static final int PROTOCOL_TOAST_TYPE_INIT = 1;
    public static final int PROTOCOL_TOAST_TYPE_LOGIN = 2;

    /**
     * Kept from init and handed to gameSdk.init only inside doInitAfterProtocol, so the caller's
     * init callback cannot fire before consent has been handled.
     */
    private CallbackListener mListener;
    /**
     * The protocol model fetched most recently. update stores its version as privacy_version, so
     * it must be set before any consent notification arrives.
     */
    private ProtocolModel mModel;

    /**
     * 0: no protocol page  1: full protocol page  2: protocol update reminder
     */
    private int H5Flag = 0;

    private boolean switchUser = false;

    /**
     * Every public call and lifecycle event is delegated to this instance.
     */
    protected AbsGameSdk gameSdk;
    /**
     * The activity used for the protocol task, preferences, dialogs and the deferred init or
     * login. It is assigned in init's UI runnable, in login(Activity, int) and in swichUser.
     */
    protected Activity mContext;
    /**
     * Assigned synchronously in init, so initCloudStorage has an activity even before the posted
     * runnable sets mContext.
     */
    private Activity mAct;

    protected GameSdkProxyCommonImp(AbsGameSdk gameSdk) {
        this.gameSdk = gameSdk;
    }

    /**
     * Sets both the shared game-info debug flag and the logging switch, so SDK state and log
     * output agree.
     */
    public void setDebuggable(boolean debug){
        BSGameInfo.getInstance().debug = debug;
        LogUtils.DEBUG = debug;
    }

    @Override
    public void init(Activity activity, CallbackListener listener) {
       mAct = activity;
        LogUtils.e("init");
        // runOnUiThread runs the block at once when init is called on the UI thread and posts it
        // otherwise. In the posted case initCloudStorage below runs before mContext and mListener
        // are set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContext = activity;
                mListener = listener;
                // gameSdk.init is not called here. It is deferred to doInitAfterProtocol, which
                // runs directly when no protocol page is needed or later from update after the
                // user agrees.
                figureShowProtocol(PROTOCOL_TOAST_TYPE_INIT);
                // Registered after mContext is assigned, because update ignores notifications
                // while mContext is null.
                ProtocolObserver.getInstance().addObserver(GameSdkProxyCommonImp.this);
            }
        });
        // Cloud storage is initialised right away, independent of the consent outcome, with the
        // app id, version name and channel id.
        initCloudStorage(mAct);
    }

    /**
     * True between onResume and onPause. It is also cleared while an error dialog is open, so
     * further qualifying errors go straight to the caller until the dialog is confirmed or the
     * activity resumes.
     */
    boolean isForeground = false;

    /**
     * Reads appId and channelId from the shared BSGameInfo, so those values must be filled in
     * before init is called.
     */
    public void initCloudStorage(Activity activity){
        CloudStorageUtil.init(activity, BSGameInfo.getInstance().appId, AppUtil.getAppVersionName(activity),BSGameInfo.getInstance().channelId);
    }

    @Override
    public void login(Activity act) {
        // act is not stored. The protocol check and the eventual gameSdk.login both use the
        // mContext set by an earlier init or login call.
        figureShowProtocol(PROTOCOL_TOAST_TYPE_LOGIN);
    }

    @Override
    public void login(final Activity activity, int loginType) {
        // loginType is not forwarded. The eventual call is gameSdk.login(mContext), made either
        // directly or from update after consent.
        this.mContext = activity;
        LogUtils.e("login(Activity)");
        figureShowProtocol(PROTOCOL_TOAST_TYPE_LOGIN);

    }

    @Override
    public  void swichUser(Activity activity) {
        this.mContext = activity;
        LogUtils.e("switchUser(Activity)");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Switching accounts skips the protocol gate and goes straight to the wrapped SDK
                // on the UI thread.
                gameSdk.swichUser(activity);
            }
        });
    }

    @Override
    public boolean isLogin(Activity activity) {
        LogUtils.e("isLogin(Activity)");
        return gameSdk.isLogin(activity);
    }

    @Override
    public int channelid() {
        LogUtils.e("channelId");
        // Returns 0 when no wrapped SDK is present.
        return gameSdk != null ? gameSdk.channelid() : 0;
    }


    @Override
    public void singleGamePay(Activity activity, String productId, CallbackListener listener) {
        LogUtils.e("singleGamePay");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wraps the caller's listener so analytics are recorded after the caller has been
                // notified.
                CallbackListener callback = new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle extraInfo) {
                        LogUtils.e("singleGamePay.onSuccess(Bundle)");
                        listener.onSuccess(extraInfo);
                        // Status 0 marks success. The report reads gameSdk.curPlayer and
                        // gameSdk.mUser, so login and role data must already be in place when the
                        // purchase completes.
                        new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID)
                                .singlepay(0, gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name,productId, "", 0);
                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        LogUtils.e("singleGamePay.onFailed(ObraTixError)");
                        // Only error 500015 while in the foreground opens a dialog with the server
                        // message, and after confirmation the caller gets payCancelled() instead
                        // of the original error. For example, 500015 in the foreground leads to a
                        // dialog and then payCancelled, while the same code in the background is
                        // forwarded unchanged at once.
                        if (error.getErrorCode() == 500015 && isForeground) {
                            isForeground = false;
                            new CustomDialog(activity)
                                    .setContent(error.getErrorMessage())
                                    .setConfirmButton("我知道了", new CustomDialog.OnConfirmClickListener() {
                                        @Override
                                        public void doConfirm() {
                                            listener.onFailed(ObraTixErrorCode.payCancelled());
                                            // Re-enables dialogs once the user has dismissed this
                                            // one.
                                            isForeground = true;
                                        }
                                    })
                                    .show();
                        } else {
                            listener.onFailed(error);
                        }
                        // Status 1 marks failure, and the error object is reported in place of the
                        // success value 0. The report is sent whether or not a dialog was shown.
                        new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID)
                                .singlepay(1, gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productId, "", error);
                    }
                };
                // Delegates with the wrapping callback, so both the caller and analytics see the
                // outcome.
                gameSdk.singleGamePay(activity, productId, callback);
            }
        });
    }


    @Override
    public void queryHistoryOrders(final Activity activity, int query_period, int max_results, String nextPageToken, final OrderListCallbackListener callbackListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OrderListCallbackListener callback = new OrderListCallbackListener() {
                    @Override
                    public void onSuccess(List<HistoryOrderModel> orderList, boolean hasMorePage, String nextPageToken) {
                        LogUtils.e("queryHistoryOrders.onSuccess(List,boolean,String)");
                        callbackListener.onSuccess(orderList, hasMorePage, nextPageToken);
                        // Reports the page token returned with this result, which the caller would
                        // pass back to get the next page.
                        new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID)
                                .queryHistory(0,gameSdk.mUser.userID,nextPageToken,"");
                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        LogUtils.e("queryHistoryOrders.onFailed(ObraTixError) code = " + error.getErrorCode());
                        callbackListener.onFailed(error);
                        // The failure report sends an empty token along with the error.
                        new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID)
                                .queryHistory(1, gameSdk.mUser.userID, "", error);
                    }
                };
                // Paging arguments are passed to the wrapped SDK unchanged.
                gameSdk.queryHistoryOrders(activity, query_period, max_results,nextPageToken,callback);
            }
        });
    }

    //old pay (deprecated, please replace with the other pay api)
    @Deprecated
    @Override
    public void pay(final Activity activity, final int moneyAmount, final String productName, final int productCount, final String tradeNo, final String subject, final String extInfo, final CallbackListener listener) {
        LogUtils.e("old_pay");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CallbackListener callback = new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle extraInfo) {
                        LogUtils.e("pay.onSuccess(Bundle)");
                        listener.onSuccess(extraInfo);
                        // Numbers are turned into strings by concatenation, so moneyAmount 600 and
                        // productCount 1 are reported as "600" and "1".
                        new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID)
                                .pay(0, moneyAmount + "", gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productCount + "", tradeNo, subject, 0);
                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        LogUtils.e("pay.onFailed(ObraTixError) code = " + error.getErrorCode());
                        // Same rule as the newer pay: codes 500015 or 510002 open the dialog only
                        // while in the foreground. Any other code, or any error in the background,
                        // goes straight to the caller.
                        if (isForeground) {
                            if (error.getErrorCode() == 500015 || error.getErrorCode() == 510002) {
                                isForeground = false;
                                new CustomDialog(activity)
                                        .setContent(error.getErrorMessage())
                                        .setConfirmButton("我知道了", new CustomDialog.OnConfirmClickListener() {
                                            @Override
                                            public void doConfirm() {
                                                listener.onFailed(ObraTixErrorCode.payCancelled());
                                                isForeground = true;
                                            }
                                        })
                                        .show();
                            } else {
                                listener.onFailed(error);
                            }
                        } else {
                            listener.onFailed(error);
                        }

                        new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID)
                                .pay(1, moneyAmount + "", gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productCount + "", tradeNo, subject, error);
                    }
                };
                // All original arguments, including extInfo and productName, go to the wrapped
                // SDK, although extInfo and productName are not included in the analytics report.
                gameSdk.pay(activity, moneyAmount, productName, productCount, tradeNo, subject, extInfo, callback);
            }
        });
    }

    /// new pay
    @Override
    public void pay(final Activity activity, final OrderInfo orderModel, final CallbackListener listener) throws IllegalStateException {
        LogUtils.e("new_pay");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CallbackListener callback = new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle extraInfo) {
                        LogUtils.e("pay.onSuccess(Bundle)");
                        listener.onSuccess(extraInfo);
                        new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID)
                                .pay(0, orderModel.moneyAmount + "", gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, orderModel.productCount + "", orderModel.tradeNo, orderModel.subject, 0);
                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        LogUtils.e("pay.onFailed(ObraTixError) code = " + error.getErrorCode());
                        // && binds tighter than ||, so this reads (500015 and foreground) or
                        // (510002 and foreground), which matches the nested check in the
                        // deprecated pay.
                        if (error.getErrorCode() == 500015 && isForeground || error.getErrorCode() == 510002 && isForeground) {
                            isForeground = false;
                            new CustomDialog(activity)
                                    .setContent(error.getErrorMessage())
                                    .setConfirmButton("我知道了", new CustomDialog.OnConfirmClickListener() {
                                        @Override
                                        public void doConfirm() {
                                            listener.onFailed(ObraTixErrorCode.payCancelled());
                                            isForeground = true;
                                        }
                                    })
                                    .show();
                        } else {
                            listener.onFailed(error);
                        }
                        // The failure report reuses the order fields and attaches the error, even
                        // when the caller was given payCancelled instead.
                        new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID)
                                .pay(1, orderModel.moneyAmount + "", gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, orderModel.productCount + "", orderModel.tradeNo, orderModel.subject, error);
                    }
                };
                // Delegates with the wrapping callback, so both the caller and analytics see the
                // outcome.
                gameSdk.pay(activity, orderModel, callback);
            }
        });
    }

    @Override
    public void setUserExtData(Activity activity, UserExtData data) {
        // The wrapped SDK always receives the data first, even when it is null or incomplete. The
        // analytics below run only for complete data from a logged-in user.
        gameSdk.setUserExtData(activity, data);
        LogUtils.e("setUserExtData(Activity,UserExtData)");
        if (data != null && data.isComplete()) {
            LogUtils.e("isComplete", data.roleInfo.name + "serverName:" + data.serverInfo.name + " cp_name:" + data.serverInfo.cp_name + " id:" + data.serverInfo.id + " cp_id:" + data.serverInfo.cp_id);
            if (gameSdk.mUser != null) {
                if (data.dataType == UserExtData.Type.EnterServer) {
                    // When the player enters a server, data collection starts only if
                    // StringUtils.needUpdate allows it. The notify report is sent either way.
                    if (StringUtils.needUpdate(mContext)) {
                        DataCollect.getInstance().start(mContext);
                    }
                    new BSCollectApi(activity, data.serverInfo.id, gameSdk.mUser.userID)
                            .notify("", data.serverInfo.name, String.valueOf(data.roleInfo.id), data.roleInfo.name);
                } else if (data.dataType == UserExtData.Type.CreateRole) {
                    // Role creation is reported with the user id, server id, role id as a string,
                    // and role name.
                    new BSCollectApi(activity, data.serverInfo.id, gameSdk.mUser.userID)
                            .createRole(gameSdk.mUser.userID, data.serverInfo.id, String.valueOf(data.roleInfo.id), data.roleInfo.name);
                }
            }
        }
    }

    @Override
    public void logout(Activity act) {
        LogUtils.e("logout(Activity)");
        // DataCollect is told the app is going away before the wrapped logout is posted.
        if (StringUtils.needUpdate(mContext)) {
            DataCollect.getInstance().appDestroy(act);
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.logout(act);
            }
        });
        // Runs on the calling thread, so the registration state may be reset before the posted
        // logout has run.
        CloudStorageUtil.getInstance().resetRegisterState();
    }

    @Override
    public  void exit(Activity activity, ExiterListener listener) {
        LogUtils.e("exit(Activity,Exiterlistener)");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The caller's ExiterListener is passed straight through with no extra handling.
                gameSdk.exit(activity, listener);
            }
        });
    }

    @Override
    public void destroy(Activity activity) {
        LogUtils.e("destroy(Activity)");
        // Unlike most calls here, this is not posted to the UI thread and runs on the caller's
        // thread.
        gameSdk.destroy(activity);
    }

    @Override
    public void antiAddictionQuery(final Activity activity, final CallbackListener listener) {
        LogUtils.e("antiAddictionQuery(Activity,CallbackListener)");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.antiAddictionQuery(activity, listener);
            }
        });
    }

    @Override
    public void realNameRegister(final Activity activity, final CallbackListener listener) {
        LogUtils.e("realNameRegister(Activity,CallbackListener)");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.realNameRegister(activity, listener);
            }
        });
    }

    @Override
    public void showUserProtocol(Context context) {
        gameSdk.showUserProtocol(context);
    }

    @Override
    public void showPrivacyProtocol(Context context) {
        gameSdk.showPrivacyProtocol(context);
    }

    @Override
    public String getUdid(Context context) {
        // Returns the device id only after the consent flag, written in update, is set. Otherwise
        // it returns an empty string.
        boolean agree_protocol = (boolean) SPUtils.get(mContext, "has_agree_protocol", false);
        if (agree_protocol) {
            return gameSdk.getUdid(context);
        }
        return "";
    }

    private UserListener userListener;

    @Override
    public void setUserListener(final UserListener listener) {
        LogUtils.e("setUserListener(UserListener)");

        userListener = listener;

        // Put between the wrapped SDK and the caller's listener so login, logout and failure
        // events can trigger analytics, preference updates and dialogs.
        UserListener proxyListener = new UserListener() {
            @Override
            public void onLogout() {
                // The caller hears about the logout first, and then data collection is stopped.
                listener.onLogout();
                if (StringUtils.needUpdate(mContext)) {
                    DataCollect.getInstance().stop(mContext);
                }
            }

            @Override
            public void onLoginSuccess(final User user) {
                // Both the DataCollect setup and the BSCollectApi login report depend on this
                // check. The uid bookkeeping below runs regardless.
                if (StringUtils.needUpdate(mContext)) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The collection model takes the uid, the server and app ids from
                            // BSGameInfo, a fixed merchant id of "1", and the user's age as a
                            // string.
                            DataParamsModel model = new DataParamsModel();
                            model.setUid(user.userID);
                            model.setServer_id(BSGameInfo.getInstance().serverId);
                            model.setApp_id(BSGameInfo.getInstance().appId);
                            model.setMerchant_id("1");
                            model.setAge(String.valueOf(user.age));
                            // The exit callback calls logout(mContext), so DataCollect can force
                            // the player out through the same path as a normal logout.
                            DataCollect.getInstance().dCInitV2(mContext,model, BSGameInfo.getInstance().appkey, new ExitCallbackListener() {
                                @Override
                                public void onExit() {
                                    logout(mContext);
                                }
                            });
                        }
                    });

                    LogUtils.e("onLoginSuccess(User)");
                    if (mContext != null) {
                        // At this point the report has no server id, so an empty string is sent
                        // with the user and channel ids.
                        new BSCollectApi(mContext, "", user.userID)
                                .login(0, user.channelUID, 0);
                    }
                }
                // Compares the previous account with the new one. If either is empty the flags are
                // left untouched.
                String lastUid = (String) SPUtils.get(mContext, "user_account_uid", "");
                String userID = user.userID;
                if (TextUtils.isEmpty(lastUid) || TextUtils.isEmpty(userID)) {
                } else {
                    // The same account clears protocol_switch_account. A different account also
                    // sets is_new_user, so the next INIT check treats the player as first-time and
                    // shows the full page. For example, stored "u1" and new "u2" gives is_new_user
                    // true.
                    if (TextUtils.equals(lastUid, userID)) {
                        SPUtils.put(mContext, "protocol_switch_account", false);
                    } else {
                        SPUtils.put(mContext, "protocol_switch_account", false);
                        SPUtils.put(mContext, "is_new_user", true);
                    }
                }
                // Saved after the comparison, so the next login is compared against this account.
                SPUtils.put(mContext, "user_account_uid", userID);
                listener.onLoginSuccess(user);
                // Cloud storage registration info is reset with null values after the caller has
                // been notified.
                GSCloudStorage.getInstance().resetRegisterInfo( null,null,null);
            }

            @Override
            public void onLoginFailed(final ObraTixError error) {
                LogUtils.e("onLoginFailed(ObraTixError)");
                // With no activity, nothing happens here at all, including the failure report.
                if (mContext != null) {
                    // Errors are forwarded at once unless the code is 510001 while in the
                    // foreground. In that case a dialog shows first, and the original error is
                    // delivered when the user confirms.
                    if (error.getErrorCode() != 510001 || !isForeground) {
                        listener.onLoginFailed(error);
                    } else {
                        isForeground = false;
                        new CustomDialog(mContext)
                                .setContent(error.getErrorMessage())
                                .setConfirmButton("我知道了", new CustomDialog.OnConfirmClickListener() {
                                    @Override
                                    public void doConfirm() {
                                        listener.onLoginFailed(error);
                                        isForeground = true;
                                    }
                                })
                                .show();
                    }
                    // The failure is reported with an empty uid, the error code and the message,
                    // whether or not a dialog was shown.
                    new BSCollectApi(mContext, "", "")
                            .login(1, "", error.getErrorCode(), error.getErrorMessage());
                }
            }
        };
        // The wrapped SDK only ever sees the proxy, so every login event passes through the logic
        // above.
        gameSdk.setUserListener(proxyListener);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        gameSdk.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        gameSdk.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        gameSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // Set before delegating, so errors raised during the wrapped onResume can already show
        // dialogs.
        isForeground = true;
        gameSdk.onResume(activity);
        if (StringUtils.needUpdate(activity)) {
            // Marks the app online for data collection when needUpdate allows.
            DataCollect.getInstance().appOnline(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        gameSdk.onPause(activity);
        // Cleared after the wrapped onPause, so dialogs are suppressed from here until the next
        // resume.
        isForeground = false;
    }

    @Override
    public void onStop(Activity activity) {
        gameSdk.onStop(activity);
        if (StringUtils.needUpdate(activity)) {
            // The stop event is reported to DataCollect as offline, the counterpart of appOnline
            // in onResume.
            DataCollect.getInstance().appOffline(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        gameSdk.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        gameSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        gameSdk.onDestroy(activity);
        if (StringUtils.needUpdate(activity)) {
            // DataCollect receives appDestroy after the wrapped SDK's onDestroy, the same call
            // logout makes.
            DataCollect.getInstance().appDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        gameSdk.onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        gameSdk.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        gameSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    /**
     * Each splash lifecycle method passes straight to the wrapped SDK. onSplashCreate returns
     * whatever the wrapped SDK returns.
     */
    @Override
    public boolean onSplashCreate(Activity activity, Bundle savedInstanceState) {
        return gameSdk.onSplashCreate(activity, savedInstanceState);
    }


    @Override
    public void onSplashStart(Activity activity) {
        gameSdk.onSplashStart(activity);
    }


    @Override
    public void onSplashRestart(Activity activity) {
        gameSdk.onSplashRestart(activity);
    }


    @Override
    public void onSplashResume(Activity activity) {
        gameSdk.onSplashResume(activity);
    }


    @Override
    public void onSplashPause(Activity activity) {
        gameSdk.onSplashPause(activity);
    }


    @Override
    public void onSplashStop(Activity activity) {
        gameSdk.onSplashStop(activity);
    }


    @Override
    public void onSplashSaveInstanceState(Activity activity, Bundle outState) {
        gameSdk.onSplashSaveInstanceState(activity, outState);
    }


    @Override
    public void onSplashConfigurationChanged(Activity activity, Configuration newConfig) {
        gameSdk.onSplashConfigurationChanged(activity, newConfig);
    }


    @Override
    public void onSplashNewIntent(Activity activity, Intent data) {
        gameSdk.onSplashNewIntent(activity, data);
    }


    @Override
    public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        gameSdk.onSplashActivityResult(activity, requestCode, resultCode, data);
    }


    @Override
    public void onSplashDestroy(Activity activity) {
        gameSdk.onSplashDestroy(activity);
    }

    /**
     * Called by ProtocolObserver after the user agrees on the protocol page. arg is the
     * protocol_toast_type that was sent with the page.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Ignored until init's runnable has set mContext.
        if (mContext == null) {
            return;
        }
        try {
            // The cast comes before any write, so a non-Integer argument throws inside the try, is
            // caught below, and leaves every preference unchanged.
            int position = (int) arg;
            // Saves consent, clears the new-user and account-switch flags, and stores the accepted
            // version, which later INIT checks compare against.
            SPUtils.put(mContext, "has_agree_protocol", true);
            SPUtils.put(mContext, "is_new_user", false);
            SPUtils.put(mContext, "protocol_switch_account", false);
            SPUtils.put(mContext, "privacy_version", mModel.getProtocolVersion());
            // INIT resumes the deferred init and LOGIN resumes the login. Any other value only
            // records consent.
            if (position == PROTOCOL_TOAST_TYPE_INIT) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doInitAfterProtocol();
                    }
                });
            } else{
                if (position == PROTOCOL_TOAST_TYPE_LOGIN) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gameSdk.login(mContext);
                        }
                    });
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the initialisation that was held back until consent: the wrapped SDK init with the
     * stored listener, the collection task, hot and regular config fetches, id setup, and the udid
     * read from HwIdHelper. The steps run in order on the UI thread.
     */
    private void doInitAfterProtocol() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.init(mContext, mListener);
                BSCollectApiTask.init(mContext);
                ObraTixProxyHelper.getUoSdkHotConfig(mContext);
                ObraTixProxyHelper.getUoSdkConfig(mContext);
                BiliIds.initialize(mContext.getApplication());
                BSGameInfo.getInstance().udid = HwIdHelper.getHwId(mContext.getApplication());
            }
        });
    }

    private void figureShowProtocol(final int position) {
        // Reset on every call, so a decision from an earlier check never carries over.
        H5Flag = 0;
        if (position == PROTOCOL_TOAST_TYPE_INIT) {
            try {
                // BSPrivacyProtocolTask fetches the protocol model, and the callback decides
                // whether a page is needed before init can continue.
                new BSPrivacyProtocolTask(mContext, new ProtocolCallback() {
                    @Override
                    public void onGetPrivacyProtocolText(ProtocolModel model) {
                        // Without a model, init goes ahead and no page is shown.
                        if (model == null) {
                            doInitAfterProtocol();
                            return;
                        }
                        mModel = model;
                        // Defaults to true when nothing is stored, so a fresh install counts as a
                        // first-time user.
                        boolean isFirst = (boolean) SPUtils.get(mContext, "is_new_user", true);
                        // A forced pop switch or a first-time user gives the full page, flag 1.
                        // Otherwise a newer version with the reminder switch on gives the update
                        // prompt, flag 2. For example, pop 0, not first, stored 100, model version
                        // 101 and reminder 1 give flag 2.
                        if (model.getPrivacySwitch() == 1) {
                            if (model.getPrivacyPopSwitch() == 1) {
                                H5Flag = 1;
                            } else {
                                if (isFirst) {
                                    H5Flag = 1;
                                } else {
                                    // Defaults to 100 when no version has been accepted yet, so
                                    // only model versions above 100 count as updates.
                                    int storedVersion = (int) SPUtils.get(mContext, "privacy_version", 100);
                                    if (model.getProtocolVersion() > storedVersion) {
                                        if (model.getReminderPopSwitch() == 1) {
                                            H5Flag = 2;
                                        }
                                    }
                                }
                            }
                        }

                        // The user-agreement block is checked after the privacy block with the
                        // same rules. Whichever block assigns last decides the flag, and it stays
                        // 0 only if neither block assigns.
                        if (model.getUserAgreementSwitch() == 1) {
                            if (model.getUserPopSwitch() == 1) {
                                H5Flag = 1;
                            } else {
                                if (isFirst) {
                                    H5Flag = 1;
                                } else {
                                    int storedVersion = (int) SPUtils.get(mContext, "privacy_version", 100);
                                    if (model.getProtocolVersion() > storedVersion) {
                                        if (model.getReminderPopSwitch() == 1) {
                                            H5Flag = 2;
                                        }
                                    }
                                }
                            }
                        }

                        // Flag 1 opens the full page, and flag 2 opens the same activity with
                        // needUpdate set. In both cases init waits for update. Flag 0 continues
                        // init at once.
                        if (H5Flag == 1) {    // 跳转H5
                            Intent intent = new Intent(mContext, BSGameProtocolH5Activity.class);
                            intent.putExtra("privacy_protocol", model);
                            intent.putExtra("protocol_toast_type", PROTOCOL_TOAST_TYPE_INIT);
                            mContext.startActivity(intent);
                        } else if (H5Flag == 2) {   //客户端弹框

                            Intent intent = new Intent(mContext, BSGameProtocolH5Activity.class);
                            intent.putExtra("privacy_protocol", model);
                            intent.putExtra("needUpdate", true);
                            intent.putExtra("protocol_toast_type", PROTOCOL_TOAST_TYPE_INIT);
                            mContext.startActivity(intent);

                        } else {
                            doInitAfterProtocol();
                        }
                    }
                }).execute();
            } catch (Throwable e) {
                // If building or running the task throws, init continues as if no protocol were
                // needed.
                doInitAfterProtocol();
                e.printStackTrace();
            }

        } else if (position == PROTOCOL_TOAST_TYPE_LOGIN) {
            // On login, the protocol is fetched only when protocol_switch_account is true, and it
            // defaults to false. Otherwise login goes straight through on the UI thread.
            if (!(boolean) SPUtils.get(mContext, "protocol_switch_account", false)) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameSdk.login(mContext);
                    }
                });
                return;
            }
            try {
                new BSPrivacyProtocolTask(mContext, new ProtocolCallback() {
                    @Override
                    public void onGetPrivacyProtocolText(ProtocolModel model) {
                        // Without a model, login continues directly.
                        if (model == null) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gameSdk.login(mContext);
                                }
                            });
                            return;
                        }
                        mModel = model;
                        // The page is opened with the LOGIN type when either switch is on, so
                        // update performs the login after the user agrees.
                        if (model.getPrivacySwitch() == 1 || model.getUserAgreementSwitch() == 1) {
                            Intent intent = new Intent(mContext, BSGameProtocolH5Activity.class);
                            intent.putExtra("privacy_protocol", model);
                            intent.putExtra("protocol_toast_type", PROTOCOL_TOAST_TYPE_LOGIN);
                            mContext.startActivity(intent);
                        }
                    }
                }).execute();

            } catch (Throwable e) {
                // If building or running the task throws, login continues without the protocol
                // check.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameSdk.login(mContext);
                    }
                });
                e.printStackTrace();
            }
        }
    }


}
