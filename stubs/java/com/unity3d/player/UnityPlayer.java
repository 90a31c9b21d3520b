package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: it holds the current activity and prints each message
 * the Java side sends to the game, one line a message.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only logs here, whereas Unity invokes the named method on that GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String param) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + " " + method + " " + param);
    }
}
