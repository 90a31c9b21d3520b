/*
 * Measures the screen notch in pixels and reports it to Unity through GameCommon.callUnityFunc.
 * GetGameBangHeight is the entry point. From Android 9 (API 28) it reads the system DisplayCutout
 * once the decor view has been processed. Below that it asks GameBangCheck whether there is a
 * notch, then picks a vendor-specific size by brand. Both paths write the static notchTopHeight
 * and notchBottomHeight, set the bottom equal to the top, and finish in CommonCallUnity, which
 * sends both heights plus the brand code and SDK level.
 */
package com.zalrerio.yjzz.bilibili;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.List;

//游戏背景刘海区域
public class GameBang
{
    /**
     * Shared by both measuring paths. It keeps its last value between calls, so a path that
     * assigns nothing reports the previous result, starting from 0.
     */
    private static int notchTopHeight = 0;
    private static int notchBottomHeight = 0;
    /**
     * Brand codes returned by getDeviceBrand and sent to Unity in the GetBrand message; 0 means
     * none of these brands.
     */
    private static final int DEVICE_BRAND_OPPO = 1;
    private static final int DEVICE_BRAND_HUAWEI = 2;
    private static final int DEVICE_BRAND_VIVO = 3;
    private static final int DEVICE_BRAND_XIAOMI = 4;

    /**
     * On API 28 and above the Unity messages arrive later on the UI thread; below it they are sent
     * before this method returns.
     */
    public static void GetGameBangHeight()
    {
        //Android 9.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            GetNotchParams();
        }
        else
        {
            GetNotchHeight();
        }
    }

    //获取刘海区域高度，兼容安卓9.0前的所有其他版本
    private static void GetNotchHeight()
    {
        //返回安卓代码
        final int deviceBrand = getDeviceBrand();

        // When no notch is found the heights are left unchanged, but Unity is still notified.
        boolean isNotch = GameBangCheck.hasNotchInScreen();
        if (isNotch)
        {
            // The context is only used by the Huawei, vivo and Xiaomi lookups.
            Activity currentActivity = UnityPlayer.currentActivity;
            Context context = currentActivity.getWindow().getContext();

            // A brand code of 0 matches no branch, so notchTopHeight keeps its previous value.
            if (deviceBrand == DEVICE_BRAND_OPPO)
            {
                //OPPO手机
                notchTopHeight = getNotchSizeAtOppo();
            }
            else if (deviceBrand == DEVICE_BRAND_HUAWEI)
            {
                //华为手机
                notchTopHeight = getNotchSizeAtHw(context);
            }
            else if (deviceBrand == DEVICE_BRAND_VIVO)
            {
                //VIVO手机
                notchTopHeight = getNotchSizeAtVivo(context);
            }
            else if (deviceBrand == DEVICE_BRAND_XIAOMI)
            {
                //小米手机
                notchTopHeight = getNotchSizeAtXiaoMi(context);
            }

            notchBottomHeight = notchTopHeight;
        }

        CommonCallUnity(deviceBrand);
    }

    //Android 9.0
    @TargetApi(Build.VERSION_CODES.P)
    private static void GetNotchParams()
    {
        //安卓版本大于28,调用刘海屏API
        Window window = UnityPlayer.currentActivity.getWindow();
        final View decorView = window.getDecorView();
        // Posting to the decor view delays the read until the UI queue reaches it;
        // getRootWindowInsets returns null while the view is not attached to a window.
        decorView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // 只有在 API 28及以上 比如 Android p  使用，相当于以下代码
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                // If the insets are null, neither height is updated and nothing is sent to Unity.
                if (windowInsets != null)
                {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null)
                    {
                        GameCommon.LogI("刘海: ", "Android P版本调用方法->安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
                        GameCommon.LogI("刘海: ", "Android P版本调用方法->安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
                        GameCommon.LogI("刘海: ", "Android P版本调用方法->安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                        GameCommon.LogI("刘海: ", "Android P版本调用方法->安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());

                        // 通过这一方法，可以在返回至少一个刘海屏（刘海屏区域）的边界。 如果这里返回为空，说明手机屏幕为非刘海屏
                        List<Rect> rects = displayCutout.getBoundingRects();
                        // The rectangles are only logged; the height below comes from the safe
                        // insets whether or not any rectangles exist.
                        if (rects.size() == 0)
                        {
                            GameCommon.LogI("刘海: ", "Android P版本调用方法->当前不是刘海屏");
                        }
                        else
                        {
                            GameCommon.LogI("刘海: ", "Android P版本调用方法->刘海屏数量:" + rects.size());
                            for (Rect rect : rects)
                            {
                                GameCommon.LogI("刘海: ", "Android P版本调用方法->刘海屏区域:" + rect);
                            }
                        }

                        // Takes the larger of the left and right safe insets, e.g. left 0 and
                        // right 96 gives 96; the top and bottom insets are not used here.
                        notchTopHeight = displayCutout.getSafeInsetLeft();
                        if (displayCutout.getSafeInsetRight() > notchTopHeight)
                        {
                            notchTopHeight = displayCutout.getSafeInsetRight();
                        }
                    }
                    else
                    {
                        notchTopHeight = 0;
                    }

                    notchBottomHeight = notchTopHeight;
                    // Runs on the UI thread, so the Unity messages are sent from there.
                    CommonCallUnity(getDeviceBrand());
                }
            }
        });
    }

    private static void CommonCallUnity(int deviceBrand)
    {
        {
            GameCommon.LogI("刘海: ", "获取到的刘海高度-->>" + notchTopHeight);
            // Unity receives the heights as decimal strings.
            GameCommon.callUnityFunc("GetNotchTopHeight", String.valueOf(notchTopHeight));
            GameCommon.callUnityFunc("GetNotchBottomHeight", String.valueOf(notchBottomHeight));

            //系统版本
            int sdkVersion = Build.VERSION.SDK_INT;
            // Logs the SDK level, which is also sent below in GetBrand as the brand code, a run of
            // spaces, then the level, e.g. "2", spaces, "28" for Huawei on API 28.
            GameCommon.LogI("刘海: ", "sdk版本-->>" + sdkVersion);
            //安卓代码
            GameCommon.callUnityFunc("GetBrand", deviceBrand + "       " + sdkVersion);
        }
    }


    //OPPO手机刘海尺寸获取
    private static int getNotchSizeAtOppo()
    {
        // A fixed value with no device query.
        return 80;
    }

    //华为手机刘海尺寸获取
    private static int getNotchSizeAtHw(Context context)
    {
        // The default {0, 0} makes the result 0 when the class or method is missing or the call
        // throws.
        int[] ret = new int[]{0, 0};
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        }
        catch (ClassNotFoundException e)
        {
            GameCommon.LogI("刘海: ", "getNotchSize ClassNotFoundException");
        }
        catch (NoSuchMethodException e)
        {
            GameCommon.LogI("刘海: ", "getNotchSize NoSuchMethodException");
        }
        catch (Exception e)
        {
            GameCommon.LogI("刘海: ", "getNotchSize Exception");
        }
        // Index 1 of the returned array is used as the height.
        return ret[1];
    }

    //vivo手机刘海尺寸获取
    private static int getNotchSizeAtVivo(Context context)
    {
        //VIVO手机的刘海区域都是32dp
        int vivoNotchAreaHeight = dp2px(context, 32);
        return vivoNotchAreaHeight;
    }

    private static int dp2px(Context context, final float dpValue)
    {
        // Multiplies by the display density and truncates, e.g. 32 dp at density 2.75 is 88.0,
        // giving 88, and at density 3.0 gives 96.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }


    //小米手机刘海尺寸获取
    private static int getNotchSizeAtXiaoMi(Context context)
    {
        // getIdentifier returns 0 when no such system dimension exists, which gives a height of 0.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0)
        {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    //获取安卓设备品牌
    @SuppressLint("DefaultLocale")
    private static int getDeviceBrand()
    {
        // Matching is by substring of the upper-cased brand, and the first match wins, checked in
        // the order Huawei, OPPO, vivo, Xiaomi.
        String brand = Build.BRAND.trim();
        String upperBrand = (brand != null ? brand.toUpperCase() : "");
        if (upperBrand.contains("HUAWEI"))
        {
            GameCommon.LogI("刘海: ", "手机厂商-->>华为");
            return DEVICE_BRAND_HUAWEI;
        }
        else if (upperBrand.contains("OPPO"))
        {
            GameCommon.LogI("刘海: ", "手机厂商-->>OPPO");
            return DEVICE_BRAND_OPPO;
        }
        else if (upperBrand.contains("VIVO"))
        {
            GameCommon.LogI("刘海: ", "手机厂商-->>Vivo");
            return DEVICE_BRAND_VIVO;
        }
        else if (upperBrand.contains("XIAOMI"))
        {
            GameCommon.LogI("刘海: ", "手机厂商-->>小米");
            return DEVICE_BRAND_XIAOMI;
        }
        // Any other brand gives 0, which GetNotchHeight treats as unknown, leaving the height as
        // it was.
        return 0;
    }
}
