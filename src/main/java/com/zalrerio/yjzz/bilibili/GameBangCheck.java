/*
 * Decides whether the current Unity activity's screen has a notch. From API 28 it first looks for
 * cutout bounding rectangles in the root window insets. If none are found, or below API 28, it
 * falls back to one vendor-specific probe chosen by exact, case-insensitive manufacturer name,
 * using reflection or a system feature query. Any other manufacturer gives false.
 */
package com.zalrerio.yjzz.bilibili;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.List;

public class GameBangCheck
{

    /**
     * 判断是否有刘海屏
     */
    public static boolean hasNotchInScreen()
    {
        Activity activity = UnityPlayer.currentActivity;
        //大于28调用刘海屏API
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            Window window = activity.getWindow();
            final View decorView = window.getDecorView();
            // Read synchronously here; if the view is not yet attached this is null, and the
            // vendor probe decides instead.
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null)
            {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null)
                {
                    // 通过这一方法，可以在返回至少一个刘海屏（刘海屏区域）的边界。 如果这里返回为空，说明手机屏幕为非刘海屏
                    List<Rect> rects = displayCutout.getBoundingRects();
                    // An empty list means no cutout, but the manufacturer check still runs even on
                    // API 28 and above.
                    if (rects.size() != 0)
                    {
                        return true;
                    }
                }
            }
        }

        //按厂商判断
        String manufacturer = android.os.Build.MANUFACTURER;

        boolean ret = false;
        // An empty manufacturer name matches no vendor and yields false.
        if (manufacturer.isEmpty())
        {
            //do nothing
        }
        else if (manufacturer.equalsIgnoreCase("HUAWEI"))
        {//华为
            ret = hasNotchHw(activity);
        }
        else if (manufacturer.equalsIgnoreCase("xiaomi"))
        {//小米
            ret = hasNotchXiaoMi(activity);
        }
        else if (manufacturer.equalsIgnoreCase("oppo"))
        {//oppo
            ret = hasNotchOPPO(activity);
        }
        else if (manufacturer.equalsIgnoreCase("vivo"))
        {//vivo
            ret = hasNotchVIVO(activity);
        }
        return ret;
    }

    //华为刘海屏判断
    private static boolean hasNotchHw(Activity activity)
    {
        boolean ret = false;
        // Any failure to find or call the vendor method leaves the answer false.
        try
        {
            ClassLoader classLoader = activity.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);

        }
        catch (Exception e)
        {
        }

        return ret;
    }

    //小米刘海屏判断
    private static boolean hasNotchXiaoMi(Activity activity)
    {
        int result = 0;
        try
        {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method m = SystemProperties.getMethod("getInt", String.class, int.class);
            // Reads the ro.miui.notch system property with a default of 0. Only the value 1 counts
            // as a notch, so a failed lookup gives false.
            result = (int) m.invoke(SystemProperties, "ro.miui.notch", 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result == 1;
    }

    //OPPO刘海屏判断
    private static boolean hasNotchOPPO(Activity activity)
    {
        // True when the package manager reports the vendor's screen feature.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //VIVO刘海屏判断
    private static boolean hasNotchVIVO(Activity activity)
    {
        boolean inScreen = false;
        try
        {
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The flag is passed as given; if the class or method is absent, the exception is
            // printed and the result stays false.
            inScreen = (boolean) get.invoke(FtFeature, 0x00000020);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return inScreen;
    }

}
