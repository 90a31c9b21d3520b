/*
 * Keeps its own stack of ActivityControllers. start() pauses the front activity, sets up the new
 * one on top, then stops the one below. followActivities() starts activities the app asked for and
 * destroys finished ones, resuming whatever is uncovered. settle() repeats until three passes in a
 * row find no change, an empty AsyncTask pool and an idle main looper, or until ten seconds pass.
 * Commands act on the latest showing dialog, else the front activity. Method calls match by name
 * and by the count of String, int, long and boolean parameters, and fill activities, contexts and
 * listener interfaces themselves.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obratix.android.uo.imp.GameSdkProxy;
import com.zalrerio.yjzz.bilibili.BSGameUOPlayerActivity;
import com.zalrerio.yjzz.bilibili.GameBang;
import com.zalrerio.yjzz.bilibili.GameCommon;
import com.zalrerio.yjzz.bilibili.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stand-in for Unity's player, which starts the app and calls into its Java side. It launches
 * MainActivity under Robolectric as Android would, follows each activity the app starts, then
 * reads lines from standard input:
 * <pre>
 *   Name arg1 arg2 ...      call a method of the game (BSGameUOPlayerActivity, GameCommon,
 *                           GameBang), else a public method of GameSdkProxy.sharedInstance()
 *   tap TEXT                click the shown view with that text
 *   back                    send the back key
 *   screen                  print the texts shown
 *   battery LEVEL SCALE STATUS   send the sticky battery broadcast
 *   wifi SSID BSSID RSSI IP MAC  give the device that Wi-Fi connection
 *   clipboard               print the clipboard's text
 *   vibrator                print whether the vibrator is vibrating, and how long, or was cancelled
 * </pre>
 * After each line the UI thread and background work settle. Tests use launch() and settle() too.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerHost {
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    public static void main(String[] args) {
        int failures = JUnitCore.runClasses(UnityPlayerHost.class).getFailureCount();
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        launch(MainActivity.class);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                handle(line);
            } catch (Throwable t) {
                Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
                System.out.println("threw " + cause);
            }
            settle();
        }
    }

    /**
     * Launches the activity as Android would, on a device with its external storage mounted and an
     * Android id (which Android forwards from Settings.System to Settings.Secure), and follows the
     * activities it starts.
     */
    public static void launch(Class<? extends Activity> activityClass) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String androidId = String.format("%016x", new Random().nextLong());
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, androidId);
        Settings.System.putString(resolver, Settings.Secure.ANDROID_ID, androidId);
        activities.clear();
        start(new Intent(RuntimeEnvironment.getApplication(), activityClass));
        settle();
    }

    /**
     * Lets the UI thread and background work run until both are quiet, starting each activity the
     * app asked for and closing each that finished.
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = followActivities();
            boolean busy = pool.getTaskCount() > pool.getCompletedTaskCount() || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = changed || busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static Activity frontActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    private static boolean followActivities() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(next);
            changed = true;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing()) {
                boolean front = i == activities.size() - 1;
                if (front) {
                    controller.pause().stop();
                }
                controller.destroy();
                activities.remove(i);
                if (front && !activities.isEmpty()) {
                    activities.get(activities.size() - 1).restart().resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        Class<? extends Activity> activityClass;
        try {
            activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            System.out.println("not started (no activity of the app): " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (below != null) {
            below.pause();
        }
        activities.add(Robolectric.buildActivity(activityClass, intent).setup());
        if (below != null) {
            below.stop();
        }
        System.out.println("started " + activityClass.getSimpleName());
    }

    private static void handle(String line) throws Exception {
        String[] words = line.split("\\s+");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        View root = dialogShown ? dialog.getWindow().getDecorView() : frontActivity().getWindow().getDecorView();
        switch (words[0]) {
            case "tap":
                String text = line.substring(line.indexOf(' ') + 1).trim();
                View view = findText(root, text);
                if (view == null) {
                    System.out.println("no view shows \"" + text + "\"");
                } else {
                    view.performClick();
                }
                return;
            case "back":
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                if (dialogShown) {
                    dialog.dispatchKeyEvent(down);
                    dialog.dispatchKeyEvent(up);
                } else {
                    frontActivity().dispatchKeyEvent(down);
                    frontActivity().dispatchKeyEvent(up);
                }
                return;
            case "screen":
                System.out.println("screen of " + (dialogShown ? "dialog" : frontActivity().getClass().getSimpleName()) + ":");
                printTexts(root);
                return;
            case "battery":
                Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
                battery.putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(args[0]));
                battery.putExtra(BatteryManager.EXTRA_SCALE, Integer.parseInt(args[1]));
                battery.putExtra(BatteryManager.EXTRA_STATUS, Integer.parseInt(args[2]));
                RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
                return;
            case "wifi":
                WifiInfo wifi = ShadowWifiInfo.newInstance();
                shadowOf(wifi).setSSID(args[0]);
                shadowOf(wifi).setBSSID(args[1]);
                shadowOf(wifi).setRssi(Integer.parseInt(args[2]));
                shadowOf(wifi).setInetAddress(InetAddress.getByName(args[3]));
                shadowOf(wifi).setMacAddress(args[4]);
                shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
                return;
            case "clipboard":
                ClipData clip = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
                System.out.println("clipboard: " + (clip == null ? "empty" : clip.getItemAt(0).getText()));
                return;
            case "vibrator":
                ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
                System.out.println("vibrator: " + (vibrator.isCancelled() ? "cancelled"
                        : vibrator.isVibrating() ? "vibrating for " + vibrator.getMilliseconds() + " ms" : "still"));
                return;
            default:
                call(words[0], args);
        }
    }

    /**
     * Calls the game's method of that name and word count, as Unity does, else the SDK proxy's,
     * as a game does.
     */
    private static void call(String name, String[] args) throws Exception {
        for (Class<?> game : new Class<?>[]{BSGameUOPlayerActivity.class, GameCommon.class, GameBang.class}) {
            for (Method method : game.getDeclaredMethods()) {
                if (Modifier.isPublic(method.getModifiers()) && matches(method, name, args)) {
                    Object target = Modifier.isStatic(method.getModifiers()) ? null : UnityPlayer.currentActivity;
                    report(method, method.invoke(target, convert(method, args)));
                    return;
                }
            }
        }
        GameSdkProxy proxy = GameSdkProxy.sharedInstance();
        for (Method method : proxy.getClass().getMethods()) {
            if (method.getDeclaringClass() != Object.class && matches(method, name, args)) {
                report(method, method.invoke(proxy, convert(method, args)));
                return;
            }
        }
        System.out.println("no method " + name + " takes " + args.length + " words");
    }

    private static boolean isWord(Class<?> type) {
        return type == String.class || type == int.class || type == long.class || type == boolean.class;
    }

    private static boolean matches(Method method, String name, String[] args) {
        if (!method.getName().equals(name)) {
            return false;
        }
        int words = 0;
        for (Class<?> type : method.getParameterTypes()) {
            if (isWord(type)) {
                words++;
            }
        }
        return words == args.length;
    }

    private static Object[] convert(Method method, String[] args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int word = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == String.class) {
                values[i] = args[word++];
            } else if (type == int.class) {
                values[i] = Integer.parseInt(args[word++]);
            } else if (type == long.class) {
                values[i] = Long.parseLong(args[word++]);
            } else if (type == boolean.class) {
                values[i] = Boolean.parseBoolean(args[word++]);
            } else if (Activity.class.isAssignableFrom(type)) {
                values[i] = UnityPlayer.currentActivity;
            } else if (type == Context.class || type == Application.class) {
                values[i] = RuntimeEnvironment.getApplication();
            } else if (type.isInterface()) {
                values[i] = printingListener(type);
            }
        }
        return values;
    }

    private static void report(Method method, Object result) {
        if (method.getReturnType() != void.class) {
            System.out.println(method.getName() + " returned " + describe(result));
        }
    }

    /**
     * A listener that prints each callback with its arguments.
     */
    private static Object printingListener(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, arguments) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == arguments[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            List<String> described = new ArrayList<>();
            for (Object argument : arguments == null ? new Object[0] : arguments) {
                described.add(describe(argument));
            }
            System.out.println(type.getSimpleName() + "." + method.getName() + "(" + String.join(", ", described) + ")");
            return null;
        });
    }

    /**
     * The SDK's own objects are shown by their public fields or getters.
     */
    private static String describe(Object value) {
        if (value instanceof Collection) {
            List<String> items = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                items.add(describe(item));
            }
            return items.toString();
        }
        if (value == null || !value.getClass().getName().startsWith("com.obratix.")) {
            return String.valueOf(value);
        }
        StringBuilder fields = new StringBuilder(value.getClass().getSimpleName()).append('{');
        for (java.lang.reflect.Field field : value.getClass().getFields()) {
            try {
                fields.append(field.getName()).append('=').append(field.get(value)).append(' ');
            } catch (IllegalAccessException ignored) {
            }
        }
        for (Method getter : value.getClass().getMethods()) {
            if (getter.getName().startsWith("get") && getter.getParameterCount() == 0 && getter.getDeclaringClass() != Object.class) {
                try {
                    fields.append(getter.getName()).append("()=").append(getter.invoke(value)).append(' ');
                } catch (Exception ignored) {
                }
            }
        }
        return fields.toString().trim() + "}";
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
