/*
 * Hosts the Unity player and bridges it to a game SDK proxy. onCreate stores the activity and
 * proxy in static fields and then runs SdkInit, so the static Sdk* methods depend on onCreate
 * having run first. Every lifecycle event is passed to the proxy after super. SDK results come
 * back through listeners that call BSGameUOSdkCallBack.callback, which sends a JSON envelope to
 * Unity. Role and server data are kept in shared static objects that each UserExtData report
 * reuses. The class also provides device helpers for Wi-Fi info, vibration and crash reporting.
 */
package com.zalrerio.yjzz.bilibili;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.excelliance.lbsdk.LebianSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayerActivity;
import com.zalrerio.yjzz.android.BSGameUOSdkCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class BSGameUOPlayerActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate and passed as the activity to every proxy call, including the ones made from
     * static methods.
     */
    private static Activity mActivity;
    private static Context appContext;
    /**
     * Created on first use and then changed in place, so each later UserExtData report carries the
     * latest values. Either object may still be null when a report is built.
     */
    private static UserExtData.Role gameRole;
    private static UserExtData.Server gameChoseServer;
    private static GameSdkProxy gameSdkProxy ;
    /**
     * Set in onCreate; the vibration helpers use it without a null check.
     */
    private Vibrator vibrator = null;

    /**
     * Registered in SdkInit before init is called, so login results have a receiver from the
     * start.
     */
    private static UserListener userListener = new UserListener() {
        public void onLoginSuccess(User user){
            //游戏实现游戏登陆成功回调方法
            String userID = user.userID;
            String sessionid = user.sessionid;
            String channelUID = user.channelUID;
            String channelToken = user.channelToken;
            String channelUName = user.channelUName;

            // If a put throws, the error is printed and the partially filled object is still sent.
            JSONObject js = new JSONObject();
            try {
                js.put("userID", userID);
                js.put("sessionid", sessionid);
                js.put("channelUID", channelUID);
                js.put("channelToken", channelToken);
                js.put("channelUName", channelUName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sent as a JSON string in data, e.g. data "{\"userID\":...}" with code 10010. Because
            // the type is Login, the envelope is also cached in sdkLoginParameter.
            BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_Login, BSGameUOSdkCallBack.StatusCode_Success, js.toString());
        }

        @Override
        public void onLoginFailed(ObraTixError obraTixError) {
            //游戏登录失败通知
            BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_Login, obraTixError.getErrorCode(), obraTixError.getErrorMessage());
        }

        @Override
        public void onLogout() {
            BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_Logout, BSGameUOSdkCallBack.StatusCode_Success, "logout game_uo_sdk success");
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before SdkInit, because init and the forwarded onCreate both use
        // mActivity.
        mActivity = this;
        gameSdkProxy = GameSdkProxy.sharedInstance();

        vibrator =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        appContext = this.getApplication();
        // Clears any values a previous instance left in these static fields within the same
        // process, so the getters return "" rather than stale data until new callbacks arrive.
        BSGameUOSdkCallBack.sdkInitParameter = "";
        BSGameUOSdkCallBack.sdkLoginParameter = "";

        //调用SDK初始化方法
        SdkInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle override calls super first and then forwards the same event to the proxy
        // with this activity.
        gameSdkProxy.onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameSdkProxy.onPause(mActivity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameSdkProxy.onStart(mActivity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        gameSdkProxy.onRestart(mActivity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameSdkProxy.onStop(mActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameSdkProxy.onDestroy(mActivity);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        gameSdkProxy.onSaveInstanceState(mActivity, outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gameSdkProxy.onNewIntent(mActivity, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameSdkProxy.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gameSdkProxy.onConfigurationChanged(mActivity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        gameSdkProxy.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are passed to GameCommon.callUnityFunc and not to super, so only the
        // Unity side reacts to them. All other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://侦听到"返回键"操作
                GameCommon.callUnityFunc("GameBackPressed", "desc");
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    public void GetWifiInfo() {
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        //wifiInfo.getBSSID()  mac地址
        String result = "";
        // A null BSSID leaves result as the empty string, so Unity still gets a callback when
        // there is no connection.
        if (wifiInfo.getBSSID() != null) {
            // Maps RSSI into 5 buckets, giving a level from 0 to 4.
            int signalStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);// 获取wifi信号强度
            int speed = wifiInfo.getLinkSpeed(); // 获取连接速度
            String wifiName = "" + wifiInfo.getSSID();
            int ipAddress = wifiInfo.getIpAddress(); // 获取IP地址
            String mac = wifiInfo.getMacAddress();
            String wifiip = intToIp(ipAddress);
            result = signalStrength + "|" + wifiip + "|" + mac + "|" + wifiName;
        }
        GameCommon.callUnityFunc("OnWifiInfoCallBack",result);
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Both arguments are parsed from strings, so non-numeric input throws NumberFormatException.
     * createOneShot requires a positive duration and an amplitude from 1 to 255, or -1 for the
     * default; other values throw IllegalArgumentException.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void SetSystemVibrator(String milliseconds, String amplitude) {
        if (vibrator.hasVibrator()) {
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot( Long.parseLong(milliseconds), Integer.parseInt(amplitude));
            vibrator.vibrate(vibrationEffect);
        }
    }

    public void SystemVibratorCancel() {
        vibrator.cancel();
    }

    public void LeBianInit() {
        LebianSdk.setPrivacyChecked(getApplication(), getApplicationContext());
    }

    public void BuglyInit() {
        // The third argument turns on debug mode for crash reporting.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    public void BuglyCrashTest() {
        // Throws a test Java crash through the reporting library.
        CrashReport.testJavaCrash();
    }

    //bilibili sdk
    public String GetUoSdkInitParameter() {
        return BSGameUOSdkCallBack.sdkInitParameter;
    }

    public String GetUoSdkLoginParameter() {
        return BSGameUOSdkCallBack.sdkLoginParameter;
    }

    /**
     * Static so it can run from onCreate. It registers the user listener, starts init with a
     * listener that sends the result as an Init envelope (cached in sdkInitParameter), and then
     * forwards onCreate with the launch intent's extras.
     */
    public static void SdkInit() {
        //调用SDK登录回调方法
        gameSdkProxy.setUserListener(userListener);
        //调用SDK初始化方法
        gameSdkProxy.init(mActivity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                //游戏实现初始化成功回调方法
                BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_Init, BSGameUOSdkCallBack.StatusCode_Success, "init game_uo_sdk success");
            }

            @Override
            public void onFailed(ObraTixError obraTixError) {
                //游戏实现初始化失败回调方法
                BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_Init, obraTixError.getErrorCode(), obraTixError.getErrorMessage());
            }
        });
        gameSdkProxy.onCreate(mActivity, mActivity.getIntent().getExtras());
    }

    public static void SdkGetChannelId() {
        // Unlike the other Sdk* methods, this one does not check gameSdkProxy for null. The id is
        // sent as {"channelid":n} under type "channel" with code 10010.
        int channelId = gameSdkProxy.channelid();
        JSONObject js = new JSONObject();
        try {
            js.put("channelid", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_Channel, BSGameUOSdkCallBack.StatusCode_Success, js.toString());
    }

    public static void SdkLogin() {
        if (gameSdkProxy != null) {
            // The three login methods differ only in the integer mode passed to login. Each does
            // nothing if the proxy is not set.
            gameSdkProxy.login(mActivity, 0);
        }
    }

    public static void SdkQQLogin() {
        if (gameSdkProxy != null) {
            gameSdkProxy.login(mActivity, 1);
        }
    }

    public static void SdkWXLogin() {
        if (gameSdkProxy != null) {
            gameSdkProxy.login(mActivity, 2);
        }
    }

    public static void SdkLogout() {
        if (gameSdkProxy != null) {
            gameSdkProxy.logout(mActivity);
        }
    }

    /**
     * Creates the role on the first call and overwrites its fields on later calls. roleCreateTime
     * is set in both branches. Nothing changes when the proxy is null.
     */
    public static void SdkSetRoleValue(String roleName, long roleID, int roleLevel, String roleCreateTime){
        if (gameSdkProxy != null ) {
            if (gameRole == null) {
                gameRole = new UserExtData.Role(roleID, roleName, roleLevel);
            } else {
                gameRole.id = roleID;
                gameRole.name = roleName;
                gameRole.level = roleLevel;
            }
            gameRole.roleCreateTime = roleCreateTime;
        }
    }

    public static void SdkSetServerValue(String serveid, String servename, String cpId, String cpName) {
        if (gameSdkProxy != null ) {
            // Same create-or-update pattern as the role, applied to the shared server object.
            if (gameChoseServer == null) {
                gameChoseServer = new UserExtData.Server(serveid, servename, cpId, cpName);
            } else {
                gameChoseServer.id = serveid;
                gameChoseServer.name = servename;
                gameChoseServer.cp_id = cpId;
                gameChoseServer.cp_name = cpName;
            }
        }
    }

    //选择服务器
    public static void SdkChooseServer(String serveid, String servename, String cpId, String cpName, String vip){
        // Updates the server first, so the EnterServer report carries the new server together with
        // whatever role is currently stored, which may be null.
        if (gameSdkProxy != null ) {
            SdkSetServerValue(serveid, servename, cpId, cpName);
            UserExtData userExtData = new UserExtData(UserExtData.Type.EnterServer,
                    gameRole, gameChoseServer, vip, 100);
            gameSdkProxy.setUserExtData(mActivity, userExtData);
        }
    }

    //创建角色
    public static void SdkCreateRole(String roleName, long roleID, int roleLevel, String roleCreateTime) {
        if (gameSdkProxy != null) {
            // Updates the role first, then reports CreateRole with the stored server, which may be
            // null, and vip "0".
            SdkSetRoleValue(roleName, roleID, roleLevel, roleCreateTime);
            UserExtData userExtData = new UserExtData(UserExtData.Type.CreateRole,
                    gameRole, gameChoseServer, "0", 0);
            gameSdkProxy.setUserExtData(mActivity, userExtData);
        }
    }

    //角色升级
    public static void SdkLevelUp(String roleName, long roleID, int roleLevel, String roleLevelupTime, String vip) {
        if (gameSdkProxy != null) {
            // Repeats the role update inline instead of calling SdkSetRoleValue. Only
            // roleLevelupTime is set here, so roleCreateTime keeps its earlier value.
            if (gameRole == null) {
                gameRole = new UserExtData.Role(roleID, roleName, roleLevel);
            } else {
                gameRole.id = roleID;
                gameRole.name = roleName;
                gameRole.level = roleLevel;
            }
            gameRole.roleLevelupTime = roleLevelupTime;
            UserExtData userExtData = new UserExtData(UserExtData.Type.LevelUp,
                    gameRole, gameChoseServer, vip, 100);
            gameSdkProxy.setUserExtData(mActivity, userExtData);
        }
    }

    /**
     * Copies the arguments into an OrderInfo and starts payment. Any exception thrown while
     * building or starting the order is caught, and no callback reaches Unity in that case.
     */
    public static void SdkPay(int moneyAmount, String productName, int productCount, String outTradeNo, String subject, String extInfo, String notify_url, String order_sign) {
        if (gameSdkProxy != null) {
            try {
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.moneyAmount = moneyAmount;
                orderInfo.productName = productName;
                orderInfo.productCount = productCount;
                orderInfo.tradeNo = outTradeNo;
                orderInfo.subject = subject;
                orderInfo.notify_url = notify_url;
                orderInfo.extInfo = extInfo;
                orderInfo.order_sign = order_sign;

                gameSdkProxy.pay(mActivity, orderInfo, new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        //游戏实现支付成功回调方法
                        String bsTradeNo = bundle.getString("bs_out_trade_no");
                        String outTradeNo = bundle.getString("out_trade_no");

                        JSONObject js = new JSONObject();
                        try {
                            js.put("bs_trade_no", bsTradeNo);
                            js.put("out_trade_no", outTradeNo);
                            BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_Pay, BSGameUOSdkCallBack.StatusCode_Success, js.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(ObraTixError obraTixError) {
                        //游戏实现支付失败回调方法
                        JSONObject js = new JSONObject();
                        try {
                            js.put("message", obraTixError.getErrorMessage());
                            // Uses the captured outTradeNo argument rather than a bundle value, so
                            // a failed payment can still be matched to its order.
                            js.put("out_trade_no", outTradeNo);
                            BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_Pay, obraTixError.getErrorCode(), js.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public static void SdkExit() {
        if (gameSdkProxy != null) {
            gameSdkProxy.exit(mActivity, new ExiterListener() {
                @Override
                public void onExit() {
                    // The Exit callback is sent before the proxy is destroyed and the activity
                    // finishes. Data 0 here means the SDK handled exit; data 1 below means it did
                    // not.
                    BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_Exit, BSGameUOSdkCallBack.StatusCode_Success, 0);
                    //游戏实现退出回调方法
                    gameSdkProxy.destroy(mActivity);
                    mActivity.finish();
                }

                @Override
                public void onNo3rdExiterProvide() {
                    // Only notifies Unity; the activity keeps running.
                    BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_Exit, BSGameUOSdkCallBack.StatusCode_Success, 1);
                }
            });
        }
    }

    //防沉迷查询
    public static void SdkAntiAddciton(){
        if (gameSdkProxy != null) {
            gameSdkProxy.antiAddictionQuery(mActivity, new CallbackListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    //游戏实现防沉迷完成回调方法
                    int status = bundle.getInt("status", 2);
                    BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_AntiAddictionQuery, BSGameUOSdkCallBack.StatusCode_Success, status);
                }

                @Override
                public void onFailed(ObraTixError obraTixError) {
                    //游戏实现防沉迷的异常回调方法
                    BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_AntiAddictionQuery, obraTixError.getErrorCode(), "antiAddictionQuery game_uo_sdk Failed");
                }
            });
        }
    }

    //实名制认证
    public static void SdkRrealNameRegister(){
        if (gameSdkProxy != null) {
            gameSdkProxy.realNameRegister(mActivity, new CallbackListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    //游戏实现实名制完成回调方法
                    BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_RealNameRegister, BSGameUOSdkCallBack.StatusCode_Success, "realNameRegister game_uo_sdk success");
                }

                @Override
                public void onFailed(ObraTixError obraTixError) {
                    // Both outcomes send fixed messages, and only the error code carries SDK
                    // detail.
                    BSGameUOSdkCallBack.callback(BSGameUOSdkCallBack.CALLBACKTYPE_RealNameRegister, obraTixError.getErrorCode(), "realNameRegister game_uo_sdk Failed");
                }
            });
        }
    }
}
