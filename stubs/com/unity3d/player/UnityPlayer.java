/*
 * Stand-in for the Unity engine: UnitySendMessage writes the message that the engine would deliver
 * to the Android log (tag "Unity").
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
