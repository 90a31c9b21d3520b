/*
 * Drives the SDK in Robolectric. Each test launches MainActivity through UnityPlayerHost, calls
 * BSGameUOPlayerActivity's static Unity entry points or GameSdkProxy directly, and reads Unity's
 * answers back from the captured log, where each answer is a UnityPlayer line holding
 * OnBSGameUOSdkCallback and a JSON object. The later tests wrap a scripted channel SDK in
 * GameSdkProxyCommonImp to check dialog-gated errors, new-user marking, the protocol-gated udid
 * and an exit the channel performs itself.
 */
package com.obratix.android.uo;

import static com.zalrerio.yjzz.bilibili.BSGameUOPlayerActivity.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obratix.android.uo.callback.*;
import com.obratix.android.uo.channel.ChannelGameSdk;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.*;
import com.obratix.android.uo.utils.SPUtils;
import com.unity3d.player.UnityPlayerHost;
import com.zalrerio.yjzz.bilibili.BSGameUOPlayerActivity;
import com.zalrerio.yjzz.bilibili.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK join: Unity's calls on BSGameUOPlayerActivity through GameSdkProxy to the channel SDK,
 * then the rules of GameSdkProxyCommonImp they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkProxyTest {
    /**
     * Tests that replace its gameSdk restore the previous one in finally, so later tests see the
     * usual channel.
     */
    private final GameSdkProxy proxy = GameSdkProxy.sharedInstance();

    /**
     * Returns the activity in front after the launch; the first test shows that this is the player
     * and that MainActivity has already finished.
     */
    private static Activity start() {
        UnityPlayerHost.launch(MainActivity.class);
        return UnityPlayerHost.frontActivity();
    }

    /** The SDK messages sent to Unity since the log was last cleared. */
    private static List<JSONObject> sent() throws Exception {
        List<JSONObject> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.contains(" OnBSGameUOSdkCallback ")) {
                // Parsing starts at the first '{', so a matching line without one would throw from
                // substring.
                sent.add(new JSONObject(item.msg.substring(item.msg.indexOf('{'))));
            }
        }
        return sent;
    }

    /** Runs a call as Unity would and returns the last message of that type it gave. */
    private static JSONObject unity(Runnable call, String type) throws Exception {
        // Clearing first limits the search to this call's messages, and settling lets answers that
        // come from posted work reach the log.
        ShadowLog.clear();
        call.run();
        UnityPlayerHost.settle();
        JSONObject found = null;
        for (JSONObject m : sent()) {
            // Keeps the last message of the type, not the first; if none arrived, the assertion
            // fails and names the type.
            found = m.getString("callbackType").equals(type) ? m : found;
        }
        assertNotNull(type, found);
        return found;
    }

    private static String dataCollect() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataCollect")) {
            // Keeps the text before the first comma, so a line starting with online contributes
            // online and the result reads like [online, offline].
            lines.add(item.msg.split(",")[0]);
        }
        return lines.toString();
    }

    /**
     * Flattens a player as type name/id/level serverId/serverName vip, e.g. LevelUp hero/7/3
     * s2/Two v2.
     */
    private static String player(UserExtData d) {
        return d.dataType + " " + d.roleInfo.name + "/" + d.roleInfo.id + "/" + d.roleInfo.level + " " + d.serverInfo.id + "/" + d.serverInfo.name + " " + d.vip;
    }

    /** Checks the showing dialog has the message and taps its button. */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Relies on CustomDialog's layout: the content frame's first child is its LinearLayout,
        // with the message at 0 and the button at 1; the click runs the listener and then
        // dismisses.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(message, ((TextView) layout.getChildAt(0)).getText().toString());
        layout.getChildAt(1).performClick();
    }

    /** Records what a listener is told. */
    static class Rec implements CallbackListener, OrderListCallbackListener, UserListener {
        /**
         * One entry per callback in arrival order: ok, fail or login fail plus the code, login,
         * logout, and each history order's tradeNo.
         */
        final List<String> got = new ArrayList<>();
        public void onSuccess(Bundle b) { got.add("ok"); }
        public void onFailed(ObraTixError e) { got.add("fail " + e.getErrorCode()); }
        public void onSuccess(List<HistoryOrderModel> orders, boolean more, String next) {
            for (HistoryOrderModel o : orders) got.add(o.tradeNo);
        }
        public void onLoginSuccess(User u) { got.add("login"); }
        public void onLoginFailed(ObraTixError e) { got.add("login fail " + e.getErrorCode()); }
        public void onLogout() { got.add("logout"); }
    }

    /** A channel SDK whose pay and login fail with code, and that exits by itself. */
    static class FailingSdk extends ChannelGameSdk {
        /**
         * Set before each call; pay and login both fail with this code and the message busy.
         */
        int code;
        boolean destroyed;
        /**
         * Stored by setUserListener, which must come before login because login reports through
         * it.
         */
        UserListener users;

        FailingSdk() {
            mUser = new User();
            curPlayer = new UserExtData(UserExtData.Type.EnterServer, new UserExtData.Role(1, "r", 1), new UserExtData.Server("s", "S", "c", "C"), "0", 0);
        }
        @Override public void setUserListener(UserListener l) { users = l; }
        @Override public void login(Activity a) { users.onLoginFailed(new ObraTixError(code, "busy")); }
        @Override public void pay(Activity a, OrderInfo o, CallbackListener l) { l.onFailed(new ObraTixError(code, "busy")); }
        @Override public void exit(Activity a, ExiterListener l) { l.onExit(); }
        @Override public void destroy(Activity a) { destroyed = true; }
    }

    @Test
    public void splashOpensThePlayerWhichInitsTheSdk() throws Exception {
        List<Activity> created = new ArrayList<>();
        // A dynamic proxy records each created activity; returning null for every method suits an
        // interface whose methods all return void.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (p, m, a) -> {
                    if (m.getName().equals("onActivityCreated")) created.add((Activity) a[0]);
                    return null;
                }));
        // Init reaches Unity from the launch alone, with no Unity call made.
        JSONObject init = unity(GameSdkProxyTest::start, "Init");
        assertTrue(created.get(0) instanceof MainActivity && created.get(0).isFinishing());
        BSGameUOPlayerActivity front = (BSGameUOPlayerActivity) UnityPlayerHost.frontActivity();
        assertEquals(10010, init.getInt("code"));
        assertEquals(init.toString(), front.GetUoSdkInitParameter());
    }

    @Test
    public void loginsLogoutAndChannelIdAnswerUnity() throws Exception {
        BSGameUOPlayerActivity front = (BSGameUOPlayerActivity) start();
        // Each login entry point answers Login with data fields equal to the same-named public
        // fields of the channel's current user, read by reflection.
        for (Runnable login : new Runnable[]{() -> SdkLogin(), () -> SdkQQLogin(), () -> SdkWXLogin()}) {
            JSONObject m = unity(login, "Login");
            JSONObject data = new JSONObject(m.getString("data"));
            for (String key : new String[]{"userID", "sessionid", "channelUID", "channelToken", "channelUName"}) {
                assertEquals(User.class.getField(key).get(proxy.gameSdk.mUser), data.getString(key));
            }
            assertEquals(m.toString(), front.GetUoSdkLoginParameter());
        }
        assertEquals("{\"channelid\":1}", unity(() -> SdkGetChannelId(), "channel").getString("data"));
        // Logout answers Unity and leaves the channel with no user.
        assertEquals(10010, unity(() -> SdkLogout(), "Logout").getInt("code"));
        assertNull(proxy.gameSdk.mUser);
    }

    @Test
    public void roleAndServerCallsReachTheChannelSdk() {
        start();
        // These setters send nothing to Unity; they only change the channel's current player, and
        // each server stays until a later call replaces it.
        SdkSetServerValue("s1", "One", "c1", "C1");
        SdkCreateRole("hero", 7, 1, "t0");
        assertEquals("CreateRole hero/7/1 s1/One 0", player(proxy.gameSdk.curPlayer));
        assertEquals("t0", proxy.gameSdk.curPlayer.roleInfo.roleCreateTime);
        SdkSetRoleValue("hero", 7, 2, "t0");
        SdkChooseServer("s2", "Two", "c2", "C2", "v1");
        // SdkSetRoleValue raised the level to 2; SdkChooseServer switched to server s2, vip v1 and
        // type EnterServer.
        assertEquals("EnterServer hero/7/2 s2/Two v1", player(proxy.gameSdk.curPlayer));
        SdkLevelUp("hero", 7, 3, "t9", "v2");
        // LevelUp keeps server s2 and records level 3, vip v2 and time t9.
        assertEquals("LevelUp hero/7/3 s2/Two v2", player(proxy.gameSdk.curPlayer));
        assertEquals("t9", proxy.gameSdk.curPlayer.roleInfo.roleLevelupTime);
        UnityPlayerHost.settle();
    }

    @Test
    public void payAndExitAnswerUnity() throws Exception {
        Activity front = start();
        unity(() -> SdkLogin(), "Login");
        SdkSetRoleValue("hero", 7, 1, "t0");
        SdkChooseServer("s1", "One", "c1", "C1", "0");
        JSONObject m = unity(() -> SdkPay(600, "gems", 1, "T1", "gems", "", "", ""), "Pay");
        JSONObject data = new JSONObject(m.getString("data"));
        // The unpaid channel answers PAY_CANCELLED, with the message pay cancelled and the game's
        // trade number T1.
        assertEquals(ObraTixErrorCode.PAY_CANCELLED, m.getInt("code"));
        assertEquals("pay cancelled T1", data.getString("message") + " " + data.getString("out_trade_no"));
        // setPaid is static, so finally resets it whatever happens, which keeps other tests
        // unpaid.
        ChannelGameSdk.setPaid(true);
        try {
            m = unity(() -> SdkPay(600, "gems", 1, "T2", "gems", "", "", ""), "Pay");
        } finally {
            ChannelGameSdk.setPaid(false);
        }
        data = new JSONObject(m.getString("data"));
        assertEquals(10010, m.getInt("code"));
        assertEquals("T2", data.getString("out_trade_no"));
        assertTrue(data.getString("bs_trade_no").startsWith("BS"));
        // Exit answers data 1 and the player keeps running; the last test gets data 0 when the
        // channel exits by itself.
        assertEquals(1, unity(() -> SdkExit(), "Exit").getInt("data"));
        assertFalse(front.isFinishing());
    }

    @Test
    public void antiAddictionAndRealNameFollowTheSignedInUser() throws Exception {
        start();
        unity(() -> SdkLogin(), "Login");
        assertEquals(1, unity(() -> SdkAntiAddciton(), "AntiAddictionQuery").getInt("data"));
        assertEquals(10010, unity(() -> SdkRrealNameRegister(), "RealNameRegister").getInt("code"));
        unity(() -> SdkLogout(), "Logout");
        // After logout the same query fails with ERROR_NOT_LOGGED_IN as its code.
        assertEquals(ChannelGameSdk.ERROR_NOT_LOGGED_IN, unity(() -> SdkAntiAddciton(), "AntiAddictionQuery").getInt("code"));
    }

    @Test
    public void playerLifecycleReachesDataCollect() {
        // Stored before the launch, so the player starts with collection on and reports online.
        SPUtils.put(RuntimeEnvironment.getApplication(), "uo_sdk_config", "{\"collect_switch\":1}");
        Activity front = start();
        assertEquals("[online]", dataCollect());
        front.finish();
        UnityPlayerHost.settle();
        // onStop goes offline; onDestroy's appDestroy goes offline again and stops the session.
        assertEquals("[online, offline, offline, session stopped]", dataCollect());
    }

    @Test
    public void proxyCallsReachTheChannelSdk() throws Exception {
        Activity act = start();
        SdkSetRoleValue("hero", 7, 1, "t0");
        SdkChooseServer("s1", "One", "c1", "C1", "0");
        unity(() -> proxy.login(act), "Login");
        assertTrue(proxy.isLogin(act));
        // swichUser logs out and then in again, so with the log cleared by unity the first message
        // is Logout.
        unity(() -> proxy.swichUser(act), "Login");
        assertEquals("Logout", sent().get(0).getString("callbackType"));
        Rec rec = new Rec();
        proxy.singleGamePay(act, "P1", rec);
        proxy.pay(act, 6, "gems", 1, "T1", "gems", "", rec);
        proxy.queryHistoryOrders(act, 0, 1000, "", rec);
        UnityPlayerHost.settle();
        int n = rec.got.size();
        // Both pays fail with 6001 on the default channel, and the history ends with P1 and T1.
        assertEquals("[fail 6001, fail 6001][P1, T1]", rec.got.subList(0, 2) + "" + rec.got.subList(n - 2, n));
        // The debug switch lives on the shared proxy, so finally turns it off again; while it is
        // on, the first ObraTixSdk line names the method called.
        proxy.setDebuggable(true);
        try {
            ShadowLog.clear();
            proxy.isLogin(act);
            assertEquals("isLogin(Activity)", ShadowLog.getLogsForTag("ObraTixSdk").get(0).msg);
        } finally {
            proxy.setDebuggable(false);
        }
    }

    @Test
    public void payAndLoginLimitErrorsWaitForADialogOnlyInForeground() {
        Activity act = start();
        FailingSdk sdk = new FailingSdk();
        // An empty anonymous subclass wraps the scripted channel.
        GameSdkProxyCommonImp p = new GameSdkProxyCommonImp(sdk) {};
        Rec rec = new Rec();
        p.setUserListener(rec);
        p.onResume(act);
        for (int code : new int[]{500015, 510002}) {
            sdk.code = code;
            p.pay(act, new OrderInfo(), rec);
            UnityPlayerHost.settle();
            // Nothing has reached the listener yet: the failure waits behind the dialog.
            assertEquals("[]", rec.got.toString());
            confirm("busy");
            // Confirming passes the failure on as 6001, not as the channel's code.
            assertEquals("[fail 6001]", rec.got.toString());
            rec.got.clear();
        }
        sdk.code = 510001;
        p.login(act, 0);
        UnityPlayerHost.settle();
        // The login failure 510001 also waits for a dialog.
        assertEquals("[]", rec.got.toString());
        confirm("busy");
        // After onPause the same failures skip the dialog, and pay keeps its own code 500015.
        p.onPause(act);
        p.login(act, 0);
        sdk.code = 500015;
        p.pay(act, new OrderInfo(), rec);
        UnityPlayerHost.settle();
        // The first login fail came from confirming the earlier dialog; the other two arrived
        // without one.
        assertEquals("[login fail 510001, login fail 510001, fail 500015]", rec.got.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginWithAnotherUidMarksANewUser() {
        Activity act = start();
        ChannelGameSdk sdk = new ChannelGameSdk();
        GameSdkProxyCommonImp p = new GameSdkProxyCommonImp(sdk) {};
        p.setUserListener(new Rec());
        // A different stored uid makes the next login a new user.
        SPUtils.put(act, "user_account_uid", "someone else");
        p.login(act, 0);
        // Login stores the channel user's id and sets is_new_user.
        assertEquals(sdk.mUser.userID, SPUtils.get(act, "user_account_uid", ""));
        assertEquals(true, SPUtils.get(act, "is_new_user", false));
        SPUtils.put(act, "is_new_user", false);
        p.login(act, 0);
        assertEquals(false, SPUtils.get(act, "is_new_user", false));
        UnityPlayerHost.settle();
    }

    @Test
    public void udidIsHiddenUntilTheProtocolIsAgreed() {
        Activity act = start();
        // getUdid answers empty until has_agree_protocol is stored true, and then gives
        // BSGameInfo's udid.
        assertEquals("", proxy.getUdid(act));
        SPUtils.put(act, "has_agree_protocol", true);
        assertFalse(proxy.getUdid(act).isEmpty());
        assertEquals(BSGameInfo.getInstance().udid, proxy.getUdid(act));
    }

    @Test
    public void exitByTheChannelGivesData0AndClosesThePlayer() throws Exception {
        Activity front = start();
        FailingSdk sdk = new FailingSdk();
        AbsGameSdk channel = proxy.gameSdk;
        proxy.gameSdk = sdk;
        try {
            // FailingSdk exits at once through onExit, so Exit answers data 0, the channel is
            // destroyed and the player finishes.
            assertEquals(0, unity(() -> SdkExit(), "Exit").getInt("data"));
        } finally {
            proxy.gameSdk = channel;
        }
        assertTrue(sdk.destroyed && front.isFinishing());
    }
}
