/*
 * Drives BSGameUOPlayerActivity's Unity-facing methods after a full launch through
 * UnityPlayerHost. The results are checked through messages read back with GameCommonTest.sent, or
 * through the Robolectric shadows of the services touched. Launch goes through MainActivity, so
 * each test gets the activity the app moved to, not a bare instance.
 */
package com.zalrerio.yjzz.bilibili;

import static com.zalrerio.yjzz.bilibili.GameCommonTest.sent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class BSGameUOPlayerActivityTest {
    private static BSGameUOPlayerActivity launch() {
        UnityPlayerHost.launch(MainActivity.class);
        // The cast holds only if MainActivity has started BSGameUOPlayerActivity by the time
        // launch settles.
        return (BSGameUOPlayerActivity) UnityPlayerHost.frontActivity();
    }

    @Test
    public void wifiInfo() throws Exception {
        BSGameUOPlayerActivity a = launch();
        a.GetWifiInfo();
        // With no Wi-Fi connection set, the callback carries an empty string.
        assertEquals("", sent("OnWifiInfoCallBack"));

        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo s = shadowOf(info);
        s.setBSSID("aa:bb:cc:dd:ee:ff");
        s.setRssi(-50);
        s.setInetAddress(InetAddress.getByName("192.168.1.23"));
        s.setMacAddress("11:22:33:44:55:66");
        s.setSSID("home");
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
        a.GetWifiInfo();
        // The message is level|IP|MAC|SSID: RSSI -50 gives 4, the BSSID is not sent, and the SSID
        // keeps its quotes.
        assertEquals("4|192.168.1.23|11:22:33:44:55:66|\"home\"", sent("OnWifiInfoCallBack"));
    }

    @Test
    public void vibrator() {
        BSGameUOPlayerActivity a = launch();
        ShadowVibrator v = shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE));
        // Both arguments arrive as strings; the first, 300, becomes the vibration length in
        // milliseconds.
        a.SetSystemVibrator("300", "128");
        assertTrue(v.isVibrating());
        assertEquals(300, v.getMilliseconds());
        a.SystemVibratorCancel();
        assertTrue(v.isCancelled());
    }

    @Test
    public void backKeyGoesToUnity() {
        BSGameUOPlayerActivity a = launch();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Settling lets the posted message and any activity change run before the checks.
        UnityPlayerHost.settle();
        assertEquals("desc", sent("GameBackPressed"));
        // Back is handed to Unity instead of closing the activity, which stays in front.
        assertFalse(a.isFinishing());
        assertSame(a, UnityPlayerHost.frontActivity());
    }

    @Test
    public void leBianInit() {
        launch().LeBianInit();
        assertEquals("privacy checked for com.zalrerio.yjzz.bilibili",
                ShadowLog.getLogsForTag("LebianSdk").get(0).msg);
    }

    @Test
    public void bugly() {
        BSGameUOPlayerActivity a = launch();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        try {
            a.BuglyInit();
            assertNotSame(saved, Thread.getDefaultUncaughtExceptionHandler());
            assertThrows(RuntimeException.class, a::BuglyCrashTest);
        } finally {
            // Restored so the handler BuglyInit installs does not outlive this test.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
