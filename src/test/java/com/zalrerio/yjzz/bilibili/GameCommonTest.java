/*
 * Checks GameCommon's and GameBang's static calls, which answer Unity by message. sent() reads
 * those messages back from the Robolectric log under the UnityPlayer tag. A BSGameUOPlayerActivity
 * is built and set up before each test.
 */
package com.zalrerio.yjzz.bilibili;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameCommonTest {
    /** Param of the last Unity message to that method, or null. */
    static String sent(String method) {
        // The trailing space stops a method name from matching a longer name that starts with it.
        // The loop never breaks, so the last matching message wins.
        String p = "UnitySendMessage Main Camera " + method + " ", r = null;
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("UnityPlayer"))
            if (i.msg.startsWith(p)) r = i.msg.substring(p.length());
        return r;
    }

    @Before
    public void showPlayer() {
        Robolectric.buildActivity(BSGameUOPlayerActivity.class).setup();
    }

    @Test
    public void deviceInfo() {
        // Android forwards System "android_id" to Secure; Robolectric keeps System apart.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
        GameCommon.GetSdkVersion();
        GameCommon.GetSystemModel();
        GameCommon.GetSystemDeviceId();
        assertEquals("35", sent("OnSdkVersionCallBack"));
        assertEquals(Build.MODEL, sent("OnSystemModelCallBack"));
        assertEquals("a1b2c3d4", sent("OnSystemDeviceIdCallBack"));
    }

    @Test
    public void batteryInfo() {
        battery(150, 200, 2);
        // Level 150 of scale 200 gives 75, sent with the raw scale and status as 75|200|2.
        assertEquals("75|200|2", sent("OnBatteryInfoCallBack"));
        battery(150, 0, 2);
        // A scale of 0 gives an empty message rather than a percentage.
        assertEquals("", sent("OnBatteryInfoCallBack"));
    }

    private static void battery(int level, int scale, int status) {
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra("scale", scale).putExtra("status", status);
        // Sent sticky, so the battery state is still there when GetBatteryInfo looks for it
        // afterwards.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(i);
        GameCommon.GetBatteryInfo();
    }

    @Test
    public void copyTextToClipboard() {
        GameCommon.CopyTextToClipboard("player-42");
        // Idling the main looper runs whatever the call posted there before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player-42", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void gameBangHeight() {
        GameBang.GetGameBangHeight();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", sent("GetNotchTopHeight"));
        assertEquals("0", sent("GetNotchBottomHeight"));
        assertEquals("0       35", sent("GetBrand"));
    }
}
