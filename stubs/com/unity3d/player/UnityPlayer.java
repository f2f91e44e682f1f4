package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player: there is no Unity scene here, messages are logged.
 */
public class UnityPlayer {

    private static final String TAG = "UnityPlayer";

    /**
     * Only logs; Unity calls the object's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
