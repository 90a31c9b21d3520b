/*
 * Static helpers that the Unity side calls for device data, clipboard copying and exiting. Each
 * query replies by sending a string to Unity rather than returning a value. Every reply goes
 * through callUnityFunc to the Main Camera game object, so that object must define a method with
 * each callback name.
 */
package com.zalrerio.yjzz.bilibili;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class GameCommon
{
    //控制日志显示
    private static boolean isShowLog = false;

    //限制的log
    public static void LogI(String tag, String msg)
    {
        // isShowLog is private and only read here, so while it is false every LogI call prints
        // nothing; when enabled, messages go out at error level.
        if (isShowLog)
        {
            Log.e(tag, msg);
        }
    }

    //发送消息给unity
    public static void callUnityFunc(String methodName, String param)
    {
        // UnitySendMessage passes one string argument; the Unity method is looked up by name on
        // the object called Main Camera.
        UnityPlayer.UnitySendMessage("Main Camera", methodName, param);
    }

    //复制文本到剪切板
    public static void CopyTextToClipboard(final String text)
    {
        // The clipboard write is posted to the UI thread, so it happens after this method returns;
        // the clip label is playerId.
        Activity currentActivity = UnityPlayer.currentActivity;
        //剪贴板操作放在主线程上执行
        currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData clipData = ClipData.newPlainText("playerId", text);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(clipData);
            }
        });
    }

    //获取安卓Sdk版本
    public static void GetSdkVersion()
    {
        //系统版本
        callUnityFunc("OnSdkVersionCallBack", String.valueOf(Build.VERSION.SDK_INT));
    }

    //退出系统
    public static void SystemExit()
    {
        // Terminates the process with status 0 rather than finishing the activity.
        System.exit(0);
    }

    //获取系统型号
    public static void GetSystemModel()
    {
        //系统型号
        callUnityFunc("OnSystemModelCallBack", Build.MODEL);
    }

    //获取系统唯一标识
    public static void GetSystemDeviceId()
    {
        Activity currentActivity = UnityPlayer.currentActivity;
        String deviceId = Settings.System.getString(currentActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        //系统唯一标识
        callUnityFunc("OnSystemDeviceIdCallBack", deviceId);
    }


    //电池信息
    public static void GetBatteryInfo()
    {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Activity currentActivity = UnityPlayer.currentActivity;
        // Passing a null receiver registers nothing and returns the current sticky battery intent.
        Intent intent = currentActivity.getApplication().registerReceiver(null, intentFilter);

        int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

        String info = "";
        int batteryPct = 0;
        // Integer percentage, e.g. level 45 and scale 200 gives 22, sent as "22|200|2" with status
        // 2; if level or scale is 0, an empty string is sent.
        if (batteryLevel > 0 && batteryScale > 0)
        {
            batteryPct = batteryLevel * 100 / batteryScale;
            info = batteryPct + "|" + batteryScale + "|" + status;
        }

        callUnityFunc("OnBatteryInfoCallBack", info);
    }

}
